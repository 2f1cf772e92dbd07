package app.chart;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.velnebex.passport.android.view.InnerPieChartContentView;

/**
 * The mile ring of the membership card, drawn with OpenGL ES: a full ring in baseColor and, over
 * it, the arc of the miles gained towards the next gift (progressMile of segmentMile) in
 * arcColor, or in basicColor when there is no next gift. While animating the arc grows in
 * stepCount steps of frameCount frames each, and the mile text of contentView counts up with it
 * from baseMile.
 */
public class PieChartView implements GLSurfaceView.Renderer {
    private static final int SEGMENTS = 120;
    private static final float OUTER_RADIUS = 1.0f;
    private static final float INNER_RADIUS = 0.86f;

    public long segmentMile;
    public long stepCount;
    public long currentStep;
    public long progressMile;
    public long baseMile;
    public long previousMile = -1L;
    /** Frames per animation step. */
    public int frameCount;
    public int frameIndex;
    public boolean hasNextGift = true;
    public boolean animating;
    public float[] arcColor;
    public float[] baseColor;
    public float[] basicColor;
    public InnerPieChartContentView contentView;

    private final FloatBuffer vertices = ByteBuffer.allocateDirect((SEGMENTS + 1) * 2 * 2 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        float aspect = height == 0 ? 1f : (float) width / (float) height;
        if (aspect >= 1f) {
            gl.glOrthof(-aspect, aspect, -1f, 1f, -1f, 1f);
        } else {
            gl.glOrthof(-1f, 1f, -1f / aspect, 1f / aspect, -1f, 1f);
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        float ratio;
        if (segmentMile > 0) {
            ratio = Math.max(0f, Math.min(1f, (float) progressMile / (float) segmentMile));
        } else {
            ratio = hasNextGift ? 0f : 1f;
        }
        float shown = ratio;
        if (animating) {
            if (stepCount <= 0 || currentStep >= stepCount) {
                animating = false;
                currentStep = stepCount;
            } else {
                shown = ratio * currentStep / stepCount;
                frameIndex++;
                if (frameIndex >= Math.max(1, frameCount)) {
                    frameIndex = 0;
                    currentStep++;
                }
            }
        }

        drawRing(gl, 1f, baseColor);
        if (shown > 0f) {
            drawRing(gl, shown, hasNextGift ? arcColor : basicColor);
        }

        long mile = baseMile + (long) (progressMile * (ratio == 0f ? 0f : shown / ratio));
        if (mile != previousMile && contentView != null) {
            previousMile = mile;
            final InnerPieChartContentView view = contentView;
            view.post(() -> view.setCurrentMile(mile));
        }
    }

    /**
     * Draws the ring clockwise from the top over the given part (0..1) of the circle.
     */
    private void drawRing(GL10 gl, float part, float[] color) {
        if (color == null) {
            return;
        }
        int segments = Math.max(1, Math.round(SEGMENTS * part));
        vertices.clear();
        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI / 2 - 2 * Math.PI * part * i / segments;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            vertices.put(OUTER_RADIUS * cos).put(OUTER_RADIUS * sin);
            vertices.put(INNER_RADIUS * cos).put(INNER_RADIUS * sin);
        }
        vertices.position(0);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (segments + 1) * 2);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
