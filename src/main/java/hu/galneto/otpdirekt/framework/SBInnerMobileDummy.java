/*
 * Extends SBInnerFrameActivity without adding or overriding anything, so it behaves exactly like
 * its parent.
 */
package hu.galneto.otpdirekt.framework;

public class SBInnerMobileDummy extends SBInnerFrameActivity {
}
