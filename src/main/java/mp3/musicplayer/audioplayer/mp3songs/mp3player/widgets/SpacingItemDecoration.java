/*
 * Gives every RecyclerView row the same bottom offset, converting the dp amount to pixels once
 * when the decoration is built.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given number of dp below every row.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public SpacingItemDecoration(Context context, int spaceDp) {
        // At density 3 (xxhdpi), 8 dp gives 24 px, and Math.round settles fractional densities
        // such as 1.5.
        spacePx = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacePx;
    }
}
