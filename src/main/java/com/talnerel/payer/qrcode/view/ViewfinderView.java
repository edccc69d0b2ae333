/*
 * Draws the scan overlay: four dimmed bands around the CameraManager framing rectangle and a
 * border on the rectangle itself. Nothing is drawn until CameraManager.init has run, and
 * drawViewfinder only schedules a redraw.
 */
package com.talnerel.payer.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import scan.camera.CameraManager;

/**
 * 扫描框: 框外变暗, 框有边线
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(0xFF00C853);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is four density-independent pixels wide, for example 8 px at density 2.0, and
        // it straddles the frame edge.
        borderPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.getInstance();
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width and the side bands only the frame's height,
        // so the four never overlap. The frame comes from screen metrics, so it lines up only when
        // this view fills the screen.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
