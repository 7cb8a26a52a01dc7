// Stand-in for the PatternLockView library (com.andrognito.patternlockview), which no registry here
// serves: a 3x3 grid of dots that a finger connects, drawn as plain circles and lines, whose
// selected dots take the colour of the view mode.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    /**
     * Fixed at 3x3 here, unlike the library, where the dot count comes from the dotCount XML
     * attribute.
     */
    private static final int SIZE = 3;
    private static final int COLOR_NORMAL = 0xFFBDBDBD;
    private static final int COLOR_CORRECT = 0xFF4CAF50;
    private static final int COLOR_WRONG = 0xFFF44336;
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inputEnabled = true;
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        super(context);
    }

    /**
     * Only View reads attrs here, so the library's own attributes, such as dot sizes and state
     * colours, are ignored; the library applies them.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                inProgress = false;
                viewMode = PatternViewMode.CORRECT;
                addDotUnderFinger();
                break;
            case MotionEvent.ACTION_MOVE:
                addDotUnderFinger();
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(complete);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    // Adds the dot whose circle is under the finger, and first the dot it jumps over, if any.
    private void addDotUnderFinger() {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        int column = (int) (fingerX / cellWidth);
        int row = (int) (fingerY / cellHeight);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return;
        }
        float dx = fingerX - centerX(column);
        float dy = fingerY - centerY(row);
        float hitRadius = Math.min(cellWidth, cellHeight) / 3;
        Dot dot = Dot.of(row, column);
        if (dx * dx + dy * dy > hitRadius * hitRadius || pattern.contains(dot)) {
            return;
        }
        if (!inProgress) {
            inProgress = true;
            for (PatternLockViewListener listener : listeners) {
                listener.onStarted();
            }
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowJump = row - last.getRow();
            int columnJump = column - last.getColumn();
            if (Math.abs(rowJump) % 2 == 0 && Math.abs(columnJump) % 2 == 0) {
                Dot between = Dot.of(last.getRow() + rowJump / 2, last.getColumn() + columnJump / 2);
                if (!pattern.contains(between)) {
                    pattern.add(between);
                }
            }
        }
        pattern.add(dot);
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / SIZE;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / SIZE;
    }

    /**
     * Draws each frame at once with no dot animation, unlike the library, which animates dots as
     * they are selected.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / (float) SIZE;
        int selectedColor = viewMode == PatternViewMode.WRONG ? COLOR_WRONG : COLOR_CORRECT;
        paint.setColor(selectedColor);
        paint.setStrokeWidth(cell / 20);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY, paint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                paint.setColor(pattern.contains(Dot.of(row, column)) ? selectedColor : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), cell / 10, paint);
            }
        }
    }

    public interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    public static class Dot {
        private static final Dot[][] DOTS = new Dot[SIZE][SIZE];
        private final int row;
        private final int column;

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * An out-of-range row or column throws ArrayIndexOutOfBoundsException here, while the
         * library checks the range and throws IllegalArgumentException.
         */
        public static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getId() {
            return row * SIZE + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
