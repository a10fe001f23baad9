package state;

/**
 * Position of a screen's gradient in its palette, shared by the screen and its GradientCycleAnimator.
 */
public final class ColorCycle {
    public int index;
}
