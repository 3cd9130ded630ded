/*
 * Turns vertical drags on the slide layout into answering or rejecting the call. Each move shifts
 * the slide and both tips by the distance from the down point and switches the highlight by the
 * slide's current top. On release past a threshold, it starts AnswerCallTask or EndCallTask on a
 * new thread, plays the slide-out animations and posts the service's hideTask. Otherwise it
 * restores the layout through resetLayout.
 */
package com.evrotia.goscreenlock.callin;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.view.View.OnTouchListener;

final class PopupTouchListener implements OnTouchListener {
    final CallInPopService service;

    PopupTouchListener(CallInPopService popupService) {
        service = popupService;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                service.touchStartY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the down position, not from the previous move, and is
                // added to the current margins on each move event.
                int move = y - service.touchStartY;
                RelativeLayout layout = service.slideLayout;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                lp.topMargin = lp.topMargin + move;
                lp.bottomMargin = lp.bottomMargin - move;
                layout.setLayoutParams(lp);
                layout.invalidate();
                CallInPopService.moveLayout(service.answerTip, move);
                CallInPopService.moveLayout(service.rejectTip, move);

                // Highlight zones: with screenHeight 800, a top below 320 shows the reject state,
                // a top above 400 shows the answer state, and anything between shows the neutral
                // state with the hint animation.
                if (service.slideLayout.getTop() < service.screenHeight * 0.4f) {
                    service.bannerLayout.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.banner_reject);
                    service.rejectTip.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.red);
                    service.answerTouchGroup.setVisibility(View.GONE);
                    service.rejectTouchGroup.setVisibility(View.VISIBLE);
                    service.animView.setVisibility(View.GONE);
                } else if (service.slideLayout.getTop() > service.screenHeight * 0.5f) {
                    service.bannerLayout.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.banner_accept);
                    service.answerTip.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.green);
                    service.answerTouchGroup.setVisibility(View.VISIBLE);
                    service.rejectTouchGroup.setVisibility(View.GONE);
                    service.animView.setVisibility(View.GONE);
                } else {
                    service.bannerLayout.setBackgroundColor(service.getResources().getColor(android.R.color.transparent));
                    service.rejectTip.setBackgroundColor(service.getResources().getColor(android.R.color.transparent));
                    service.answerTip.setBackgroundColor(service.getResources().getColor(android.R.color.transparent));
                    service.answerTouchGroup.setVisibility(View.VISIBLE);
                    service.rejectTouchGroup.setVisibility(View.VISIBLE);
                    service.animView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release thresholds sit further out than the highlight zones: with
                // screenHeight 800, a top below 240 rejects, a top above 480 answers, and anything
                // else snaps back.
                if (service.slideLayout.getTop() < service.screenHeight * 0.3f) { // reject
                    // Call control runs on a new thread so the telephony call does not block the
                    // UI thread.
                    Thread t = new Thread(new EndCallTask(this));
                    t.start();

                    // Slides all three views up by half the screen, -400 px on an 800 px screen;
                    // hideTask fires after the same 500 ms that the animation lasts.
                    int dis = -service.screenHeight / 2;
                    service.animateSlide(service.slideLayout, dis);
                    service.animateSlide(service.rejectTip, dis);
                    service.animateSlide(service.answerTip, dis);
                    service.handler.postDelayed(service.hideTask, 500);
                } else if (service.slideLayout.getTop() > service.screenHeight * 0.6f) { // answer
                    Thread t = new Thread(new AnswerCallTask(this));
                    t.start();
                    int dis = service.screenHeight / 2;
                    service.animateSlide(service.slideLayout, dis);
                    service.animateSlide(service.rejectTip, dis);
                    service.animateSlide(service.answerTip, dis);
                    service.handler.postDelayed(service.hideTask, 500);
                } else {
                    service.resetLayout();
                }
                break;
        }
        // Always consumes the event so the view keeps getting the move and up events of the
        // gesture.
        return true;
    }
}
