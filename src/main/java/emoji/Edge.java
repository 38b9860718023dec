package emoji;

/**
 * Side of the holder an emoji flies from or to.
 */
public enum Edge {
    /**
     * EmojiAnimator treats a TOP or BOTTOM start as a vertical flight and the others as
     * horizontal.
     */
    BOTTOM, TOP, LEFT, RIGHT
}
