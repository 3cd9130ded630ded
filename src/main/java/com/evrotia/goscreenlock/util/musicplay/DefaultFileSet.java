package com.evrotia.goscreenlock.util.musicplay;

import java.util.HashSet;

/**
 * The set behind FileUtils.fileSet; it starts empty.
 */
public final class DefaultFileSet extends HashSet {

}
