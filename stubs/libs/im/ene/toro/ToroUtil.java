// Stand-in for Toro's ToroUtil: the fraction (0 to 1) of a row's player view that is visible inside its container.
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ToroUtil {
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View view = player.getPlayerView();
        if (view == null || !(parent instanceof ViewGroup) || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0f;
        }
        ViewGroup container = (ViewGroup) parent;
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        try {
            container.offsetDescendantRectToMyCoords(view, rect);
        } catch (IllegalArgumentException notInside) {
            return 0f;
        }
        // Clips only to the parent's bounds, whereas Toro uses the view's global visible
        // rectangle.
        if (!rect.intersect(0, 0, container.getWidth(), container.getHeight())) {
            return 0f;
        }
        return rect.width() * (float) rect.height() / (view.getWidth() * (float) view.getHeight());
    }
}
