/*
 * Draws a weight chart with one column per lisStr label and, in each column, one dot per BodyDTO
 * of that column's list, placed by weight on a fixed scale from 40 at the baseline to 90 at the
 * top. onMeasure widens the view with the label count. onDraw computes column width and unit
 * height, then draws the pink band, the separators, six guide lines and, column by column, the
 * label followed by its dots. All helpers share one Paint and one Rect, and onDraw ends by
 * rebuilding the paints. upDate swaps the data and redraws.
 */
package com.garberia.fetalheart.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.util.photo.ColorUtil;

import java.util.List;
import java.util.Map;

public class WeightRecordView extends View {

    /**
     * Shared by every draw helper, so each helper sets its own color, style and path effect before
     * drawing; otherwise the previous helper's settings would carry over.
     */
    private Paint paint;
    private Paint textPaint;
    private Paint textPaint2;
    /**
     * init replaces these sp defaults with pixel values for the display.
     */
    private int labelTextSize = 10;
    private int pointTextSize = 11;
    /**
     * Reused bounds buffer: paintHorizontalText2 fills it with the current label's bounds and
     * drawPoint then reads its height, so a column's label must be measured before its dots.
     */
    private Rect rect;

    private int leftPadding = 0;
    private int rightPadding = 0;

    private int topPadding = 10;
    private int topPadding1 = 25;
    private int topPadding2 = 40;
    private int bottomPadding = 20;

    private int textWidth;
    private int height;
    private int width;
    private int bigTextSize;
    private int smallTextSize;
    private int smallSmallTextSize;

    private PathEffect effect;
    private Activity activity;
    private Context context;
    private Map<String, List<BodyDTO>> temps;
    private List<String> lisStr;
    private String grayColor;
    private String textBlack;
    private String grayColorText;
    private String symbol = "℃";
    private int tempState = 0;
    private String strip = "--";
    private String decimalpoint = ".";
    /**
     * Number of value units between topPadding and the baseline; with yScal 40 the chart spans
     * weight 40 at the baseline to 90 at the top.
     */
    float currentY = 50;
    /**
     * Replaced in onDraw by the number of labels.
     */
    int currentX = 8;
    /**
     * Weight drawn on the baseline; a weight w sits (w - yScal) units above it.
     */
    int yScal = 40;
    /**
     * Same 50-unit count as currentY, used by paintBgPink and drawPoint for their unit height.
     */
    float yEach = 50;
    /**
     * Set in onDraw to gapX rounded down to an even number (gapX 45 gives 44); it places each
     * column's right-hand separator and sizes the dot spacing.
     */
    private int rightMargin;

    /**
     * temps and lisStr are kept as given; onDraw calls lisStr.size() without a null check, so a
     * drawn view needs a non-null label list.
     */
    public WeightRecordView(Context context, Activity activity, Map<String, List<BodyDTO>> temps, List<String> lisStr) {
        super(context);
        rect = new Rect();
        this.activity = activity;
        this.context = context;
        this.temps = temps;
        this.lisStr = lisStr;
        initPaint();
    }

    private void init() {
        // Converts the defaults to pixels for this display; leftPadding and rightPadding stay 0 at
        // any density.
        labelTextSize = PixelConvertUtil.sp2px(context, 10);
        pointTextSize = PixelConvertUtil.sp2px(context, 11);
        leftPadding = PixelConvertUtil.dip2px(context, 0);
        rightPadding = PixelConvertUtil.dip2px(context, 0);
        topPadding = PixelConvertUtil.dip2px(context, 10);
        bottomPadding = PixelConvertUtil.dip2px(context, 20);
        bigTextSize = PixelConvertUtil.sp2px(context, 50);
        smallTextSize = PixelConvertUtil.sp2px(context, 30);
        smallSmallTextSize = PixelConvertUtil.sp2px(context, 20);

    }

    private void initColor() {
        // Colors are kept as strings so helpers such as paintHorizontalDashedLine can pass them to
        // Color.parseColor.
        grayColor = ColorUtil.ColorToString(context, R.color.gray);
        textBlack = ColorUtil.ColorToString(context, R.color.text_black);
        grayColorText = ColorUtil.ColorToString(context, R.color.graytext);
    }

    /**
     * Runs init and initColor first so labelTextSize, bigTextSize and the color strings are set
     * before the paints use them.
     */
    private void initPaint() {
        init();
        initColor();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(labelTextSize);
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // Dashes of 5 px on and 5 px off, starting 1 px into the pattern; only
        // paintHorizontalDashedLine applies it.
        effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.temp_text_color));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(bigTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setPathEffect(null);
        textPaint2 = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 17 labels on a 1080 px screen give 2160 px, wider than the screen; with no
        // label list the view takes exactly the screen width.
        int width = PixelConvertUtil.getScreenWidth(activity);
        if (lisStr != null) {
            // roughly 8.5 columns fit on one screen width
            width = (int) (width * (lisStr.size() / 8.5f));
            setMeasuredDimension(width, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, heightMeasureSpec);
        }

    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    /**
     * Keeps the label list and measured width; a column whose "list" key is missing from the new
     * map simply shows no dots.
     */
    public void upDate(Map<String, List<BodyDTO>> temps, int tempState) {
        this.tempState = tempState;
        this.temps = temps;
        invalidate();
    }

    /**
     * Clears the map in place, so a caller still holding the same map sees it emptied too. The
     * reference is kept, so a draw during the closing animation still finds the (empty) map.
     */
    public void destroy() {
        if (temps != null) {
            temps.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // Read on each draw so the size from the final layout is used.
        width = getWidth();
        height = getHeight();

        currentX = lisStr.size();
        // Integer division of the usable width by the label count, so an empty label list would
        // divide by zero; 1016 px and 8 labels give 127.
        int gapX = (width - rightPadding - leftPadding) / currentX;
        float gapY = (height - topPadding - bottomPadding) / currentY;

        L.e("xx3", height + "topPadding " + topPadding + "   bottomPadding " + bottomPadding);
        int gap = gapX / 2;
        rightMargin = gap * 2;
        paintBgPink(canvas);
        // Separators follow columns 0 to count - 2, so the last column has no right-hand line.
        for (int i = 0; i < currentX - 1; i++) {
            paintVerticalDashedLine(canvas, effect, gapX, i);
        }

        // step counts rows since the last line, so rows 0, 10, 20, 30, 40 and 50 get a guide line:
        // weights 90 down to 40 in steps of 10.
        for (int i = 0, step = 0; i < currentY + 1; i++) {
            if (step == 10) {
                step = 0;
                paintHorizontalLine(canvas, gapY, i);
            } else if (i == 0) {
                paintHorizontalLine(canvas, gapY, i);
            }

            step++;
        }
        for (int i = 0; i < lisStr.size(); i++) {
            paintHorizontalText2(canvas, gapX, i);
        }
        // Rebuilds the paints to drop the color, size and style the helpers left on paint, so the
        // next draw starts from the initial settings.
        initPaint();
    }

    private void paintBgPink(Canvas canvas) {
        paint.setColor(Color.parseColor("#ffeff5"));
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        // Value v sits (v - yScal) * gap above the baseline, so the band covers weights 50 to 70;
        // a 500 px usable height gives gap 10 and a band from 100 to 300 px above the baseline.
        float gap = (height - bottomPadding - topPadding) / yEach;
        canvas.drawRect(leftPadding, (height - bottomPadding) - (70 - yScal) * gap, width - rightPadding, (height - bottomPadding) - (50 - yScal) * gap, paint);
    }

    private void paintHorizontalText2(Canvas canvas, int gapX, int i) {
        paint.setColor(Color.parseColor("#fb609a"));
        paint.setPathEffect(null);
        // Language code 1 uses labelTextSize; any other language uses 5 px less.
        if (Utils.getLanguage(context) == 1) {
            paint.setTextSize(labelTextSize);
        } else {
            paint.setTextSize(labelTextSize - 5);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        // Leaves this label's bounds in rect for drawPoint, which runs at the end of this method.
        paint.getTextBounds(lisStr.get(i), 0, lisStr.get(i).length(), rect);
        int labelHeight = rect.height();
        int labelWidth = rect.width();
        // Labels sit under the baseline by their own height plus 4dp.
        float y = height - bottomPadding + labelHeight + PixelConvertUtil.dip2px(context, 4);
        float gap = (height - topPadding - bottomPadding) / currentY;
        // With eight or fewer labels the label at index 7 is not drawn, though its dots still are.
        if (lisStr.size() <= 8) {
            if (i != 7) {
                canvas.drawText(lisStr.get(i), leftPadding + gapX * i + labelWidth / 2 + PixelConvertUtil.dip2px(context, 4), y, paint);
            }
        } else {
            canvas.drawText(lisStr.get(i), leftPadding + gapX * i + labelWidth / 2 + PixelConvertUtil.dip2px(context, 4), y, paint);
        }

        drawPoint(canvas, gapX, i);
    }

    private void paintHorizontalLine2(Canvas canvas, float gapY, int i) {
        Path path = new Path();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        textWidth = this.getStringWidth("40", paint);
        // Row 16 spans the full width; other rows start after the width of "40".
        if (i == 16) {
            path.moveTo(leftPadding, topPadding + i * gapY);
            path.lineTo(width - rightPadding, topPadding + i * gapY);
        } else {
            path.moveTo(textWidth + leftPadding, topPadding + i * gapY);
            path.lineTo(width - rightPadding, topPadding + i * gapY);
        }
        canvas.drawPath(path, paint);
    }

    private void paintVerticalText(Canvas canvas, float gapY) {
        paint.setColor(Color.parseColor("#fb609a"));
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        String text = "";

        int height = rect.height();
        canvas.drawText(text, leftPadding, topPadding + height / 2, paint);
        paint.setAntiAlias(true);
    }

    private void drawPoint(Canvas canvas, int gapX, int i) {
        paint.setColor(Color.parseColor("#fd5d9a"));
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(pointTextSize);
        int labelHeight = rect.height();

        float y = height - bottomPadding + labelHeight;
        Rect columnRect = new Rect();
        float columnX = leftPadding + gapX * i + rightMargin / 2;

        columnRect.left = (int) (columnX - leftPadding * 2);
        columnRect.right = (int) (rightMargin + columnX);

        columnRect.top = topPadding * 2 + topPadding;
        columnRect.bottom = (int) y - labelHeight * 2 - bottomPadding / 6;

        // Dots advance eachS per entry from the column's left edge: rightMargin 44 plus 8dp of 24
        // px gives 68 / 7, about 9.7 px apart.
        int countPoint = rightMargin + PixelConvertUtil.dip2px(context, 8);
        float eachS = countPoint / 7.0f;
        Float gapY = (height - bottomPadding - topPadding) / yEach;
        float currentY1 = height - bottomPadding - (gapY * (50 - yScal));
        // entries of column i are stored under the key "list" + (i + 1)
        List<BodyDTO> body = temps.get("list" + (i + 1));
        if (body != null) {
            for (int a = 0; a < body.size(); a++) {
                float currentX = 0;
                currentX = leftPadding + gapX * i + a * eachS;
                // Column 0 is nudged right by 1dp, moving its first dot off x = leftPadding.
                if (i == 0) {
                    currentX = leftPadding + gapX * i + a * eachS + PixelConvertUtil.dip2px(context, 1);
                }
                BodyDTO dto = body.get(a);
                // With gapY 10, a weight of 55 lands 150 px above the baseline; weights outside 40
                // to 90 fall below the baseline or above topPadding.
                float currentY = height - bottomPadding - (gapY * (dto.getWeight() - yScal));
                canvas.drawCircle(currentX, currentY, 3, paint);
            }
        }

    }

    /**
     * Returns -(gapX / 2) * startX with integer halving, so gapX 45 and startX 3 give -66; time
     * only feeds MyDateUtil.calendarSetTime and does not change the result.
     */
    private int processingTimeToGapX(String time, int gapX, int startX) {

        MyDateUtil.calendarSetTime(time);
        long sumSecond = startX;
        int gap = gapX / (2);
        int gapX2 = (int) (gap * sumSecond);
        gapX2 = -gapX2;
        return gapX2;
    }

    /**
     * Draws a solid light-gray separator at the column start plus rightMargin, from topPadding
     * down to the baseline; the effect argument is not applied here.
     */
    private void paintVerticalDashedLine(Canvas canvas, PathEffect effect, int gapX, int i) {

        Path path = new Path();

        paint.setColor(Color.parseColor("#e8e8e8"));
        if (i == currentX) {
            paint.setColor(0x00000000);
        }
        float gapY = (height - topPadding - bottomPadding) / currentY;
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        path.moveTo(leftPadding + gapX * i + rightMargin, topPadding);
        path.lineTo(leftPadding + gapX * i + rightMargin, height - bottomPadding);
        canvas.drawPath(path, paint);
    }

    /**
     * Unlike the other guides, this one uses the dashed effect and grayColor and steps its rows by
     * the gapX argument.
     */
    private void paintHorizontalDashedLine(Canvas canvas, PathEffect effect, int gapX, int i) {
        Path path = new Path();
        paint.setColor(Color.parseColor(grayColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effect);
        path.moveTo(leftPadding, topPadding + gapX * i);
        path.lineTo(width - rightPadding, topPadding + gapX * i);
        canvas.drawPath(path, paint);
    }

    private void paintHorizontalLine(Canvas canvas, float gapY, int i) {
        Path path = new Path();
        paint.setColor(Color.parseColor("#e8e8e8"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        textWidth = this.getStringWidth("40", paint);
        // The line starts after the width of "40" plus 6dp, keeping the left end clear.
        path.moveTo(textWidth + leftPadding + PixelConvertUtil.dip2px(context, 6), topPadding + i * gapY);
        path.lineTo(width - rightPadding, topPadding + i * gapY);
        canvas.drawPath(path, paint);
    }

    private int getStringWidth(String str, Paint paint) {
        // Truncates the float width to whole pixels.
        return (int) paint.measureText(str);
    }
}
