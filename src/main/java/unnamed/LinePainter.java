/*
 * Immutable holder of two Paints and an enabled flag, fixed at construction; the Paint objects are
 * stored by reference, not copied.
 */
package unnamed;

import android.graphics.Paint;

public final class LinePainter {
    private final Paint linePaint;
    private final Paint secondaryPaint;
    private final boolean enabled;

    public LinePainter(Paint linePaint, Paint secondaryPaint, boolean enabled) {
        this.linePaint = linePaint;
        this.secondaryPaint = secondaryPaint;
        this.enabled = enabled;
    }
}
