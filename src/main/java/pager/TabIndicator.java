/*
 * Draws a tab strip for a ViewPager by splitting the view's width evenly among the adapter's
 * pages, with each title centred in its slot. The current page's title is bold in the theme accent
 * colour, with an accent bar along the bottom of its slot. setViewPager hooks a page listener that
 * redraws on selection. The height comes from the text's font metrics plus padding and the bar.
 * Nothing is drawn until a pager with a non-empty adapter is set.
 */
package pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip above the pager: the title of each page side by side, the current one bold in
 * the accent colour with a bar under it.
 */
public class TabIndicator extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final int textColor;
    private final int accentColor;
    private final float barHeight;
    private final float padding;
    private ViewPager viewPager;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels: at density 2 the bar is 6 px high and the padding 24 px.
        float density = getResources().getDisplayMetrics().density;
        // Text size is given in sp so it follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        barHeight = 3 * density;
        padding = 12 * density;
        // Indexes 0 and 1 follow the order of this attribute array; black is the fallback when the
        // theme lacks one, and recycle hands the array back.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.colorAccent});
        textColor = colors.getColor(0, Color.BLACK);
        accentColor = colors.getColor(1, Color.BLACK);
        colors.recycle();
        barPaint.setColor(accentColor);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Only a selection triggers a redraw, not the scroll offset, so the bar jumps to the new
        // tab instead of sliding.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // One line of text plus padding above and below plus the bar: ascent -13 and descent 4 at
        // density 2 give 17 + 48 + 6 = 71 px; resolveSize lets an exact or at-most spec from the
        // parent override it.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * padding + barHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        int current = viewPager.getCurrentItem();
        // Float division keeps the slots even: 1080 px over 7 pages gives about 154.3 px each.
        float tabWidth = (float) getWidth() / count;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text in the area above the bar; ascent is negative, so subtracting half of
        // ascent plus descent moves the baseline below that area's middle.
        float baseline = (getHeight() - barHeight) / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            boolean selected = i == current;
            textPaint.setColor(selected ? accentColor : textColor);
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // A null title is drawn as an empty string, so its slot stays empty but the other tabs
            // keep their places.
            canvas.drawText(title == null ? "" : title.toString(), tabWidth * i + tabWidth / 2f, baseline, textPaint);
            if (selected) {
                // The bar spans the whole slot width along the bottom edge of the view.
                canvas.drawRect(tabWidth * i, getHeight() - barHeight, tabWidth * (i + 1), getHeight(), barPaint);
            }
        }
    }
}
