package cn.garrilix.gpucamera.Particle.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.gpucamera.Particle.modifiers.ParticleConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Particles of one picture flying out of an emit point over the activity's content: each lives
 * timeToLive milliseconds, moving at its speed and angle, turning and scaled, its alpha set by the
 * modifiers. Frames are drawn about 30 times a second on the main thread.
 */
public class ParticleSystem {
    /**
     * 33 ms per frame, about 30 frames a second.
     */
    private static final long FRAME_MILLIS = 33;

    private final Activity activity;
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap image;
    private final Random random = new Random();
    /**
     * Main looper, because each frame touches views and the particle list that onDraw reads on the
     * same thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ParticleConfig> modifiers = new ArrayList<ParticleConfig>();
    private final List<Particle> particles = new ArrayList<Particle>();

    private float speedMin;
    private float speedMax;
    private int angleMin = 0;
    private int angleMax = 360;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private float scaleMin = 1f;
    private float scaleMax = 1f;

    private int emitX;
    private int emitY;
    private int particlesPerSecond;
    private boolean emitting;
    private long lastFrameTime;
    private float pendingEmits;
    private ParticleField field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        // Non-bitmap drawables are drawn into a bitmap once, at least 1×1 so that sizes of -1
        // don't make createBitmap throw.
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(image));
        }
    }

    /** Speed in pixels per millisecond, in any direction. */
    public ParticleSystem setSpeedRange(float min, float max) {
        speedMin = min;
        speedMax = max;
        // Resets the angle to the full circle, overriding any earlier setSpeedModuleAndAngleRange.
        angleMin = 0;
        angleMax = 360;
        return this;
    }

    /** Speed in pixels per millisecond, at an angle in degrees (0 points right, 90 down). */
    public ParticleSystem setSpeedModuleAndAngleRange(float min, float max, int minAngle, int maxAngle) {
        speedMin = min;
        speedMax = max;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    /** Turning speed in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) {
        rotationSpeedMin = min;
        rotationSpeedMax = max;
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    public ParticleSystem addModifier(ParticleConfig modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Keeps emitting particles from a point of the content, so many a second, until stopped. */
    public void emit(int x, int y, int particlesPerSecond) {
        // Positions are in window coordinates; onDraw subtracts the field's own window position.
        emitX = x;
        emitY = y;
        this.particlesPerSecond = particlesPerSecond;
        emitting = true;
        // When a field is already running this adds nothing; the running frame loop picks up the
        // new point and rate.
        start();
    }

    public void updateEmitPoint(int x, int y) {
        emitX = x;
        emitY = y;
    }

    /** No new particles; those alive fly on until their time is up. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Sends a number of particles at once from the centre of a view. */
    public void oneShot(View emitter, int numParticles) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        emitX = location[0] + emitter.getWidth() / 2;
        emitY = location[1] + emitter.getHeight() / 2;
        // A one-shot burst ends any continuous emission.
        emitting = false;
        long now = SystemClock.uptimeMillis();
        // All particles start at the same time; those over maxParticles are dropped.
        for (int i = 0; i < numParticles; i++) {
            addParticle(now);
        }
        start();
    }

    private void start() {
        // Only one field and one frame loop exist at a time. The loop clears the field when it
        // ends, so a later call starts both anew.
        if (field == null) {
            field = new ParticleField(activity);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Set here so the first frame doesn't count the time before the start as emission
            // time.
            lastFrameTime = SystemClock.uptimeMillis();
            handler.post(frame);
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (emitting) {
                // Fractions carry over between frames. At 10 particles a second with 33 ms frames,
                // each frame adds 0.33, so about one particle appears every third frame.
                pendingEmits += particlesPerSecond * (now - lastFrameTime) / 1000f;
                while (pendingEmits >= 1) {
                    addParticle(now);
                    pendingEmits--;
                }
            }
            // Updated even while not emitting, so restarting emission doesn't release a burst for
            // the idle time.
            lastFrameTime = now;
            Iterator<Particle> it = particles.iterator();
            while (it.hasNext()) {
                // A particle is removed once its age reaches timeToLive. The iterator's remove
                // avoids a concurrent modification error.
                if (now - it.next().startTime >= timeToLive) {
                    it.remove();
                }
            }
            field.invalidate();
            // While anything remains to emit or draw the loop goes on. After that the overlay is
            // removed and nulled so that the next emit or oneShot adds a new one.
            if (emitting || !particles.isEmpty()) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else {
                ViewGroup parent = (ViewGroup) field.getParent();
                if (parent != null) {
                    parent.removeView(field);
                }
                field = null;
            }
        }
    };

    private void addParticle(long now) {
        // At the cap new particles are dropped, not queued, and the frame loop still counts them
        // as emitted.
        if (particles.size() >= maxParticles) {
            return;
        }
        Particle p = new Particle();
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        // Degrees are measured with y growing downward, so 90 points down the screen.
        double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        p.x = emitX;
        p.y = emitY;
        p.vx = (float) (speed * Math.cos(angle));
        // Velocity in pixels per millisecond: 0.2 px/ms gives 200 px after 1000 ms.
        p.vy = (float) (speed * Math.sin(angle));
        p.rotationSpeed = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
        p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        p.startTime = now;
        particles.add(p);
    }

    private static class Particle {
        float x;
        float y;
        float vx;
        float vy;
        float rotationSpeed;
        float scale;
        long startTime;
    }

    private class ParticleField extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Ages are taken at draw time, so motion stays smooth even when frames run late.
            long now = SystemClock.uptimeMillis();
            int[] location = new int[2];
            getLocationInWindow(location);
            for (Particle p : particles) {
                long age = now - p.startTime;
                int alpha = 255;
                for (ParticleConfig modifier : modifiers) {
                    // Each modifier overwrites the previous one, so the last one added decides;
                    // with none the particle stays fully opaque.
                    alpha = modifier.alphaAt(age);
                }
                matrix.reset();
                // Centres the image on the origin so that scale and rotation turn about the
                // particle's middle before it is moved into place.
                matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
                matrix.postScale(p.scale, p.scale);
                // Degrees per second times age: 90°/s at 500 ms gives 45°.
                matrix.postRotate(p.rotationSpeed * age / 1000f);
                // The position comes from the start point plus velocity times age, with no
                // per-frame stepping; it is shifted from window coordinates into the field's own.
                matrix.postTranslate(p.x + p.vx * age - location[0], p.y + p.vy * age - location[1]);
                paint.setAlpha(alpha);
                canvas.drawBitmap(image, matrix, paint);
            }
        }
    }
}
