/*
 * Forwards each page change to a PageControlView by making the reported index its current page.
 */
package com.evrotia.goscreenlock.newtheme;

final class PageChangeRelay
    implements PageChangeCallback
{

    final PageControlView view;

    PageChangeRelay(PageControlView pagecontrolview)
    {
        this.view = pagecontrolview;
    }

    @Override
    public final void onPageChanged(int i)
    {
        view.setCurrentPage(i);
    }
}
