/*
 * A vertical index strip of "#" and A to Z, drawn as evenly spaced letters. Touches map the
 * finger's height to a letter slot; a new slot notifies the listener, shows the letter in an
 * optional hint view and redraws with that letter highlighted. Lifting the finger restores the
 * background, clears the choice and hides the hint. Colours and text size come from styled
 * attributes and can be changed by setters.
 */
package com.jalrolor.app.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * 索引右侧栏
 */
public class LetterSideBar extends View {
    private static final int TRANSPARENT = Color.parseColor("#00000000");// 透明
    private static final int DEFAULT_COLOR = Color.parseColor("#ffb9b9b9");
    /**
     * Default letter set, shared by every bar until setLetters gives it another array.
     */
    public static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
        "V", "W", "X", "Y", "Z" };

    private OnLetterChangedListener listener;

    /**
     * Index of the touched letter, or -1 when no finger is down; onDraw uses -1 to colour all
     * letters alike.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    private TextView hintView;

    private int padding = 0;

    private String[] letters = LETTERS;

    // 当前按下的颜色
    private int pressColor = TRANSPARENT;
    // 正常的颜色
    private int backgroundColor = TRANSPARENT;
    /**当前按下的字母颜色**/
    private int selectedLetterColor = DEFAULT_COLOR;
    /**其他字母颜色**/
    private int unselectedLetterColor = DEFAULT_COLOR;
    /**一般字母颜色**/
    private int letterColor = DEFAULT_COLOR;
    // 字母字号
    private int textSize;

    public LetterSideBar(final Context context) {
        this(context, null);
    }

    public LetterSideBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSideBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by raw index into the styleable array, so these numbers must match
        // the attribute order in R.styleable.LetterSideBar.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSideBar, defStyle, 0);
        padding = a.getDimensionPixelSize(6, 0);
        textSize = a.getDimensionPixelSize(1, 20);
        letterColor = a.getColor(4, DEFAULT_COLOR);
        selectedLetterColor =  a.getColor(3, DEFAULT_COLOR);
        unselectedLetterColor = a.getColor(5, DEFAULT_COLOR);
        backgroundColor = a.getColor(2, TRANSPARENT);
        pressColor = a.getColor(0, TRANSPARENT);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        final int oldChoose = selectedIndex;
        // The slot is the fraction of the height times the letter count, truncated; e.g. on a
        // 540-pixel bar with 27 letters, y=110 gives 110/540*27=5.5, so 5, which is "E".
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            setBackgroundColor(pressColor);
            //注意这里并不会跳出switch，所以下面移动的事件会重新执行
        default:
            // Only a change of slot fires the listener, so sliding within one letter reports it
            // once.
            if (oldChoose != c) {
                // Move and other events land here too; a touch above or below the bar gives an
                // index outside the array and is ignored, keeping the last letter.
                if (c >= 0 && c < letters.length) {
                    if (listener != null)
                        listener.onLetterChanged(letters[c]);
                    if (hintView != null) {
                        hintView.setText(letters[c]);
                        hintView.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = c;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            setBackgroundColor(backgroundColor);
            selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            break;
        }
        // Returning true consumes every event, so the bar keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Each letter gets an equal band; integer division drops the remainder, leaving any
        // leftover pixels empty at the bottom.
        final int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            //面板文本
            paint.setTextSize(textSize);
            //如果没有选中，所有的字母颜色就显示一个
            if (selectedIndex == -1) {
                paint.setColor(letterColor);
            } else {
                paint.setColor(unselectedLetterColor);
            }
            if (i == selectedIndex) {
                paint.setColor(selectedLetterColor);
                paint.setFakeBoldText(true);
            }
            final float XPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of the letter's band, e.g. with a 20-pixel band, i=2
            // gives y=60.
            final float YPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], XPos, YPos, paint);
            // Reset on each pass so colour and fake bold do not carry over to the next letter; the
            // loop sets them again.
            paint.reset();
        }
    }

    /**
     * This and the other colour and size setters only store the value; it shows at the next
     * redraw, which they do not request.
     */
    public void setLetterColor(int color) {
        this.letterColor = color;
    }

    public void setLetters(final String[] letters) {
        this.letters = letters;
        requestLayout();
    }

    public void setOnTouchingLetterChangedListener(final OnLetterChangedListener onLetterChangedListener) {
        listener = onLetterChangedListener;
    }

    /**
     * 设置右侧字母栏的背景颜色
     */
    public void setSlidebarColor(final int color) {
        // Applied on the next finger lift, when the background is set back to this colour.
        backgroundColor = color;
    }

    /**
     *  设置手指按下去的栏目背景
     */
    public void setSlidebarPressColor(final int pressColor) {
        this.pressColor = pressColor;
    }

    /**
     * 设置手指按下去之后，选中字母的颜色
     */
    public void setSlidebarPressLetterSelectedColor(final int selectedLetterColor) {
        this.selectedLetterColor = selectedLetterColor;
    }

    /**
     * 设置手指按下去之后，其他字母的背景颜色，其实就是字母颜色
     */
    public void setSlidebarPressLetterUnselectedColor(final int unselectedLetterColor) {
        this.unselectedLetterColor = unselectedLetterColor;
    }

    /**
     * 字母字体大小
     */
    public void setTextSize(final int textSize) {
        this.textSize = textSize;
    }

    public void setTextView(final TextView hintView) {
        this.hintView = hintView;
    }

    public interface OnLetterChangedListener {
        public void onLetterChanged(String letter);
    }
}
