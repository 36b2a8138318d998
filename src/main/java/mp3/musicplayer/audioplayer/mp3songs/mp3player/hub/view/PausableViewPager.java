/*
 * A ViewPager with one flag that both touch hooks read: while the flag is false, the pager neither
 * intercepts nor handles touches. Child views still get their events, but swipes never change
 * pages.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off while the player's controls are locked.
 */
public class PausableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public PausableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits before super, so the pager's drag tracking sees no events while paging is
        // off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
