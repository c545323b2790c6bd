/*
 * Holds items from a LauncherAdapter in a paged grid, where each page is one view width wide and
 * horizontal swipes scroll between pages with a Scroller. refreshViews rebuilds the children and
 * the page count. onMeasure gives every cell an equal share of the padded area, and onLayout
 * places item i by page, row and column. On finger up, touch handling picks the target page, and
 * the listener is told of the change before the animated scroll starts.
 */
package com.jallalor.mds.sdk.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jallalor.mds.sdk.util.DisplayUtils;

/**
 * Description:Launcher视图
 */

public class LauncherView extends ViewGroup {

    private LauncherAdapter adapter;
    private LauncherChangeListener launcherListener;

    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private int rowNum = 1;//行数
    private int columnNum = 1;//列数
    /**
     * Computed once at field initialization from the default 1 row and 1 column, so each item gets
     * its own page; later changes to rowNum or columnNum would not update it.
     */
    private int pageSize = rowNum * columnNum;
    private int rowSpace = 0;
    private int colSpace = 0;
    //当前页数
    private int currentPage;
    private int childWidth = 0;
    private int childHeight = 0;
    /**
     * Set to the measured width in onMeasure. onLayout shifts each page by this amount, and touch
     * handling uses a sixth of it as the swipe threshold.
     */
    private int gridWidth = 0;
    private Scroller scroller;
    private Context context;
    //子view的数量
    private int totalItem = 0;
    //总共页数
    private int totalPage = 0;
    private int initialPage = 0;
    private int touchDownX = 0;

    public LauncherView(Context context) {
        super(context);
        this.init(context);
    }

    public LauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public LauncherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public void setAdapter(LauncherAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    private View getItemView(int position) {
        return adapter != null ? adapter.getView(position) : null;
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        this.scroller = new Scroller(this.context);
        this.currentPage = this.initialPage;
        rightPadding = DisplayUtils.dpToPx(this.context, 70.0F);
        leftPadding = DisplayUtils.dpToPx(this.context, 10.0F);
        topPadding = DisplayUtils.dpToPx(this.context, 30.0F);
        bottomPadding = DisplayUtils.dpToPx(this.context, 30.0F);
        colSpace = DisplayUtils.dpToPx(this.context, 15.0F);
        rowSpace = DisplayUtils.dpToPx(this.context, 15.0F);
        if (adapter != null) {
            refreshViews();
        }
    }

    /**
     * View添加
     *
     * @param view
     * @param index
     * @param params
     */
    @Override
    public void addView(View view, int index, LayoutParams params) {
        view.setClickable(true);
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
        super.addView(view, index, params);
        this.totalItem = this.getChildCount();
        //刷新总的页数
        double totalNum = this.getChildCount();
        // The page count is the ceiling of children over pageSize, e.g. 7 children with pageSize 6
        // give 2 pages. Here totalPage only grows; refreshViews sets the exact value after all
        // items are added.
        int pageCount = (int) (Math.ceil(totalNum * 1.00 / this.pageSize));
        if (pageCount > this.totalPage) {
            this.totalPage = pageCount;
        }
    }

    /**
     * Launcher视图刷新
     */
    public void refreshViews() {
        // Removes all children and asks the adapter again for every position, so an adapter must
        // be set and must return a non-null view for each index. Each click listener captures the
        // listener that is set at this moment, so setLauncherListener must come before setAdapter
        // for clicks to be reported.
        this.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = getItemView(i);
            itemView.setOnClickListener(new ItemClickListener(i, this.launcherListener));
            addView(itemView);
        }
        //刷新总的页数
        double totalNum = this.getChildCount();
        this.totalItem = this.getChildCount();
        this.totalPage = (int) (Math.ceil(totalNum * 1.00 / this.pageSize));
        this.requestLayout();
    }

    /**
     * 滚动计算
     */
    @Override
    public void computeScroll() {
        // On each frame, moves to the Scroller's current offset and schedules another frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void snapToNearestPage() {
        int pageWidth = getWidth();
        // Rounds the scroll offset to the nearest page: with a width of 1000 and scrollX 1400,
        // (1400 + 500) / 1000 = 1. Results outside the page range are ignored.
        int nearestPage = (getScrollX() + pageWidth / 2) / pageWidth;
        if (nearestPage >= 0 && nearestPage < totalPage) {
            goToPage(nearestPage);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = (int) x;
                break;
            case MotionEvent.ACTION_UP:
                // A move of more than a sixth of gridWidth switches one page. With gridWidth 1200,
                // a move of +250 goes back a page, -250 goes forward, and smaller moves snap to
                // the nearest page. Only the down and up points are compared.
                if ((x - this.touchDownX) > this.gridWidth / 6 && this.currentPage > 0) {
                    this.goToPage(this.currentPage - 1);
                } else if ((x - this.touchDownX) < -(this.gridWidth / 6) && this.currentPage < this.totalPage - 1) {
                    this.goToPage(this.currentPage + 1);
                } else {
                    this.snapToNearestPage();
                }
                this.touchDownX = 0;
                break;
        }
        // Children still receive the event so item clicks work, but returning true always marks
        // the gesture as handled here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void goToPage(int pageNum) {
        this.scrollToPage(pageNum, true);
    }

    /**
     * 拖动到某一页
     *
     * @param pageNum
     * @param isUpdateNum
     */
    public void scrollToPage(int pageNum, boolean isUpdateNum) {
        // The target is clamped to 0 through childCount minus 1. If the view already sits at that
        // offset, nothing happens: there is no callback and currentPage does not change.
        pageNum = Math.max(0, Math.min(pageNum, this.getChildCount()-1));
        if (this.getScrollX() != (this.getWidth() * pageNum)) {
            final int delta = (this.getWidth() * pageNum) - this.getScrollX();
            if (this.launcherListener != null) {
                // The listener sees the old page because currentPage is updated only after this
                // call.
                this.launcherListener.onPageChanged(this.currentPage, pageNum);
            }
            // isUpdateNum only selects the animation duration: 500 ms when true, as goToPage
            // passes, and 800 ms otherwise.
            if (!isUpdateNum) {
                this.scroller.startScroll(this.getScrollX(), 0, delta, 0, 800);
            } else {
                this.scroller.startScroll(this.getScrollX(), 0, delta, 0, 500);
            }
            this.currentPage = pageNum;
            this.requestLayout();
            this.invalidate();
        }
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getColSpace() {
        return colSpace;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LauncherChangeListener getLauncherChangeListener() {
        return launcherListener;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getRowNum() {
        return rowNum;
    }

    public int getRowSpace() {
        return rowSpace;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            this.childWidth = childView.getMeasuredWidth();
            this.childHeight = childView.getMeasuredHeight();
            //判断属于第几页
            int pageNum = i / this.pageSize;
            //判断是第几行
            int rowNum = (i / this.columnNum) % this.rowNum;
            //判断是第几列
            int colNum = i % this.columnNum;
            int left = this.leftPadding + (pageNum * this.gridWidth) + ((this.colSpace + this.childWidth) * colNum);
            int top = this.topPadding + ((this.rowSpace + this.childHeight) * rowNum);
            int right = left + this.childWidth;
            int bottom = top + childView.getMeasuredHeight();
            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);

        this.gridWidth = width;
        // The space left after padding and gaps is split evenly. A width of 1000 with left padding
        // 20, right padding 140, 3 columns and gaps of 30 gives (1000 - 20 - 140 - 60) / 3 = 260
        // per cell.
        int childWidth = (((width - this.leftPadding) - this.rightPadding) - ((this.columnNum - 1) * this.colSpace));
        int childHeight = (height - this.topPadding - this.bottomPadding) - ((this.rowNum - 1) * this.rowSpace);
        int realChildWidth = childWidth / this.columnNum;
        int realChildHeight = childHeight / this.rowNum;
        int childCount = this.getChildCount();
        childWidth = MeasureSpec.makeMeasureSpec(realChildWidth, MeasureSpec.EXACTLY);
        childHeight = MeasureSpec.makeMeasureSpec(realChildHeight, MeasureSpec.EXACTLY);
        for (int loop = 0; loop < childCount; loop++) {
            final View childView = this.getChildAt(loop);
            // The child dimension passed is a non-negative size, so getChildMeasureSpec returns an
            // EXACTLY spec of that size and the padding argument of 20 has no effect.
            int childWidthSpec = getChildMeasureSpec(childWidth, 20, realChildWidth);
            final int childHeightSpec = getChildMeasureSpec(childHeight, 20, realChildHeight);
            childView.measure(childWidthSpec, childHeightSpec);
        }
        // Re-aligns the scroll to the current page after every measure, so a size change keeps the
        // same page in view.
        this.scrollTo(this.currentPage * width, 0);
    }

    public void setLauncherListener(LauncherChangeListener listener) {
        this.launcherListener = listener;
    }

    public void setRightPadding(int pad) {
        this.rightPadding = pad;
    }

    public void setRowSpace(int pad) {
        this.rowSpace = pad;
    }

    public void setTopPadding(int pad) {
        this.topPadding = pad;
    }




}
