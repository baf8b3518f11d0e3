/*
 * Extends SBOuterFrameActivity without adding or overriding anything, so it behaves exactly like
 * its parent.
 */
package hu.galneto.otpdirekt.framework;

public class SBOuterMobileDummy extends SBOuterFrameActivity {
}
