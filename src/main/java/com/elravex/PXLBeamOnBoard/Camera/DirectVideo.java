/*
 * Draws camera frames from an external OES texture as a full-screen quad, then blends a
 * translucent green quadrilateral over them. The constructor fills the vertex, color and overlay
 * buffers, calls rotate to pick texture coordinates, and compiles both GL programs, so it must run
 * on a thread with a current GL context. drawRectsToOpenGL turns a pixel-space center, size and
 * angle into four corners, converts them to normalized device coordinates, and stores them in
 * rectCoords. draw then sets the viewport, draws the camera quad and draws the overlay from
 * rectCoords. The static orientation written by rotate is shared by every instance.
 */
package com.elravex.PXLBeamOnBoard.Camera;

import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Draws the camera texture (direct video mode) and a colored rectangle overlay with OpenGL ES.
 */
public class DirectVideo {
    /**
     * These hold the same values as Surface.ROTATION_0, ROTATION_90 and ROTATION_180 (0, 1, 2), so
     * the switch in rotate can use them alongside Surface.ROTATION_270 (3).
     */
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 1;
    private static final int ROTATION_180 = 2;

    /**
     * Stays -1 until rotate runs, then becomes 0 for rotations 0 and 180 or 1 for 90 and 270. It
     * is static, so the last rotate call on any instance decides the viewport in draw.
     */
    private static int orientation = -1;
    /**
     * The full-screen quad in device coordinates, ordered top-left, top-right, bottom-left,
     * bottom-right so that a triangle strip covers it.
     */
    private static float[] QUAD_VERTICES = {
            -1.0f, 1.0f,   // Position 0 - top left
            1.0f, 1.0f,    // Position 1 - top right
            -1.0f, -1.0f, // Position 2 - bottom left
            1.0f, -1.0f   // Position 3 - bottom right
    };

    /**
     * Selects the flipped texture tables in rotate and the flipped pixel mapping in
     * drawRectsToOpenGL.
     */
    private boolean mirrored;

    /**
     * Each vertex is two floats of 4 bytes, so 8 bytes.
     */
    private final int vertexStride = 4 * 2;

    private final int textureProgram;
    private final int colorProgram;


    /**
     * The frame size in pixels, used both for the viewport and as the divisor when converting
     * overlay pixels to device coordinates.
     */
    private int         textureId;
    private int         width;
    private int         height;
    private FloatBuffer vertexCoords;
    private FloatBuffer textureCoords;
    private FloatBuffer color;
    private FloatBuffer rectCoords;

    public IntBuffer _width;

    public DirectVideo(int textureId, int width, int height, boolean mirrored, int
            deviceRotation, int cameraFacing) {
        // Holds 32 bytes, which is 8 floats for four x,y corners. All corners start at the origin,
        // so the overlay draws nothing until drawRectsToOpenGL runs.
        ByteBuffer rectByteBuffer = ByteBuffer.allocateDirect(32);
        rectByteBuffer.order(ByteOrder.nativeOrder());
        rectCoords = rectByteBuffer.asFloatBuffer();
        rectCoords.put(new float[]{
                0, 0,
                0, 0,
                0, 0,
                0, 0
        });
        // put advanced the position, so it is reset to 0 to let GL read from the first float.
        rectCoords.position(0);

        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;

        ByteBuffer colorByteBuffer = ByteBuffer.allocateDirect(16);
        colorByteBuffer.order(ByteOrder.nativeOrder());
        color = colorByteBuffer.asFloatBuffer();
        // The overlay color in RGBA: green at 0.3 alpha, blended over the camera image.
        color.put(new float[]{
                0.0f, 1.0f, 0.0f, 0.3f
        });
        color.position(0);

        ByteBuffer bb = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexCoords = bb.asFloatBuffer();
        vertexCoords.put(QUAD_VERTICES);
        vertexCoords.position(0);

        rotate(deviceRotation, cameraFacing);

        // A pass-through vertex shader that forwards the position and the per-vertex texture
        // coordinate.
        int vertexShader   = compileShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 position;" +
                        "attribute vec2 inputTextureCoordinate;" +
                        "varying vec2 textureCoordinate;" +
                        "void main()" +
                        "{"+
                        "gl_Position = position;"+
                        "textureCoordinate = inputTextureCoordinate;" +
                        "}");
        // Camera preview textures must be sampled through samplerExternalOES. The #extension
        // directive needs its trailing newline because a preprocessor directive must end its own
        // line.
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "uniform samplerExternalOES s_texture;               \n" +
                        "void main() {" +
                        "  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
                        "}");

        textureProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(textureProgram, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(textureProgram, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(textureProgram);
        // Shaders attached to a linked program can be flagged for deletion; the program keeps
        // working.
        if (vertexShader   > 0) GLES20.glDeleteShader(vertexShader);
        if (fragmentShader > 0) GLES20.glDeleteShader(fragmentShader);
        // The overlay program takes only a position and draws one uniform color.
        int vertexShader2   = compileShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 a_position;" +
                        "void main()" +
                        "{" +
                        "gl_Position = a_position;" +
                        "}");
        int fragmentShader2   = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;" +
                        "uniform vec4 vColor;" +
                        "void main()" +
                        "{" +
                        "gl_FragColor = vColor;" +
                        "}");

        colorProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(colorProgram, vertexShader2);   // add the vertex shader to program
        GLES20.glAttachShader(colorProgram, fragmentShader2); // add the fragment shader to program
        GLES20.glLinkProgram(colorProgram);
        if (vertexShader2   > 0) GLES20.glDeleteShader(vertexShader2);
        if (fragmentShader2 > 0) GLES20.glDeleteShader(fragmentShader2);

    }

    /**
     * Builds a new 8-float buffer of u,v pairs that match the QUAD_VERTICES order, choosing the
     * table from deviceRotation, cameraFacing and mirrored. For example, rotation 90 without
     * mirroring uses tab1, so top-left samples (0,0) and bottom-right samples (1,1). Any other
     * deviceRotation leaves the buffer at its zero fill and orientation unchanged.
     */
    public void rotate(int deviceRotation, int cameraFacing) {
        float[] tab1 = new float[]{
                0, 0,
                1, 0,
                0, 1,
                1, 1
        };
        float[] tab2 = new float[]{
                0, 1,
                0, 0,
                1, 1,
                1,0
        };
        float[] tab3 = new float[]{
                0, 0,
                0, 1,
                1, 0,
                1, 1
        };
        float[] tab6 = new float[]{
                1, 1,
                0, 1,
                1, 0,
                0, 0
        };
        float[] tab7 = new float[]{
                1,1,
                1,0,
                0,1,
                0,0
        };

        ByteBuffer bb2 = ByteBuffer.allocateDirect(32);
        bb2.order(ByteOrder.nativeOrder());
        textureCoords = bb2.asFloatBuffer();
        switch (deviceRotation) {
            case ROTATION_0:
                orientation = 0;
                // cameraFacing matters only at rotation 0. A front camera without mirroring uses
                // the same table as a mirrored back camera.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    if (!mirrored) textureCoords.put(tab2);
                    else           textureCoords.put(tab7);
                else
                if (!mirrored) textureCoords.put(tab7);
                else           textureCoords.put(tab3);
                break;
            case ROTATION_90:
                orientation = 1;
                if (!mirrored) textureCoords.put(tab1);
                else           textureCoords.put(tab6);
                break;
            case ROTATION_180:
                orientation = 0;
                if (!mirrored) textureCoords.put(tab7);
                else           textureCoords.put(tab3);
                break;
            case Surface.ROTATION_270:
                orientation = 1;
                if (!mirrored) textureCoords.put(tab6);
                else           textureCoords.put(tab1);
                break;
        }
        // The buffer position is rewound so draw reads from the first pair.
        textureCoords.position(0);
    }

    /**
     * Maps pixel corners to device coordinates with x' = 2x/width - 1 and y' = 1 - 2y/height,
     * which flips y from downward to upward. For example, width 1080 and x = 270 give -0.5, and y
     * = 0 gives 1. A width or height of zero yields infinite or NaN coordinates.
     */
    private void setRectCoords(int[] pCoords) {
        float[] tab = new float[8];
        float widthf  = width;
        float heightf = height;

        tab[0] =  2f*(pCoords[0] / widthf)  - 1f;
        tab[1] = -2f*(pCoords[1] / heightf) + 1f;
        tab[2] =  2f*(pCoords[2] / widthf)  - 1f;
        tab[3] = -2f*(pCoords[3] / heightf) + 1f;
        tab[4] =  2f*(pCoords[4] / widthf)  - 1f;
        tab[5] = -2f*(pCoords[5] / heightf) + 1f;
        tab[6] =  2f*(pCoords[6] / widthf)  - 1f;
        tab[7] = -2f*(pCoords[7] / heightf) + 1f;

        ByteBuffer buff = ByteBuffer.allocateDirect(32);
        buff.order(ByteOrder.nativeOrder());
        rectCoords = buff.asFloatBuffer();
        rectCoords.put(tab);
        rectCoords.position(0);
    }
    /**
     * Negates both axes of the unmirrored mapping, which turns the overlay 180 degrees about the
     * screen center. With width 1080, x = 270 gives 0.5 instead of -0.5.
     */
    private void setMirroredRectCoords(int[] pCoords) {
        float[] tab = new float[8];
        float widthf  = width;
        float heightf = height;

        tab[0] = -2f*(pCoords[0] / widthf)  + 1f;
        tab[1] =  2f*(pCoords[1] / heightf) - 1f;
        tab[2] = -2f*(pCoords[2] / widthf)  + 1f;
        tab[3] =  2f*(pCoords[3] / heightf) - 1f;
        tab[4] = -2f*(pCoords[4] / widthf)  + 1f;
        tab[5] =  2f*(pCoords[5] / heightf) - 1f;
        tab[6] = -2f*(pCoords[6] / widthf)  + 1f;
        tab[7] =  2f*(pCoords[7] / heightf) - 1f;

        ByteBuffer buff = ByteBuffer.allocateDirect(32);
        buff.order(ByteOrder.nativeOrder());
        rectCoords = buff.asFloatBuffer();
        rectCoords.put(tab);
        rectCoords.position(0);
    }

    /**
     * Rotates the rectangle's half-extent corners about (plx, ply) by rotate degrees and truncates
     * each to int. The width and height parameters hide the fields, but the conversion still
     * divides by the fields. width/2 is integer division, so 5 gives 2. For example, center
     * (100,200), size 40x20 and angle 0 give (80,210), (120,210), (120,190), (80,190).
     */
    public void drawRectsToOpenGL(int plx, int ply, int width, int height, double rotate) {
        int [] pCoords = new int[8];
        double rot = 3.14 * rotate / 180;

        // Corners go around the perimeter in order, which drawColorRect's triangle fan needs.
        pCoords[0] = (int)((-width/2) * Math.cos(rot) - (height/2) * Math.sin(rot) + plx);
        pCoords[1] = (int)((-width/2) * Math.sin(rot) + (height/2) * Math.cos(rot) + ply);

        pCoords[2] = (int)((width/2)  * Math.cos(rot) - (height/2) * Math.sin(rot) + plx);
        pCoords[3] = (int)((width/2)  * Math.sin(rot) + (height/2) * Math.cos(rot) + ply);

        pCoords[4] = (int)((width/2)  * Math.cos(rot) - (-height/2) * Math.sin(rot) + plx);
        pCoords[5] = (int)((width/2)  * Math.sin(rot) + (-height/2) * Math.cos(rot) + ply);

        pCoords[6] = (int)((-width/2) * Math.cos(rot) - (-height/2) * Math.sin(rot) + plx);
        pCoords[7] = (int)((-width/2) * Math.sin(rot) + (-height/2) * Math.cos(rot) + ply);

        if (!mirrored) setRectCoords(pCoords);
        else           setMirroredRectCoords(pCoords);
    }

    /**
     * Draws the four corners in rect with colorProgram as a triangle fan. Alpha blending keeps
     * the camera visible through the 0.3-alpha fill, and blending stays enabled in GL state after
     * this returns.
     */
    private void drawColorRect(FloatBuffer rect) {
        GLES20.glUseProgram(colorProgram);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        int positionHandle = GLES20.glGetAttribLocation(colorProgram, "a_position");
        int colorHandle    = GLES20.glGetUniformLocation(colorProgram, "vColor");

        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glVertexAttribPointer(
                positionHandle, 2,
                GLES20.GL_FLOAT, false,
                vertexStride,rect);

        GLES20.glUniform4fv(colorHandle, 1, color);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * Creates, sources and compiles a shader and returns its handle for attaching to a program.
     */
    private static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void draw() {
        // Orders the size so that w <= h, then swaps it back for orientation 1. For example, a
        // 1920x1080 frame gets a 1080x1920 viewport at orientation 0 and 1920x1080 at orientation
        // 1.
        int w = width, h = height;
        if(w > h) {
            int tmp = h;
            h = w;
            w = tmp;
        }

        if(orientation == ROTATION_90) GLES20.glViewport( 0, 0, h, w);
        else                           GLES20.glViewport( 0, 0, w, h);

        // Clears to fully transparent black before each frame.
        GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f );
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );

        GLES20.glUseProgram(textureProgram);
        // The s_texture sampler is never set, so it keeps its default of unit 0, which is the unit
        // made active here.
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0);

        int positionHandle = GLES20.glGetAttribLocation(textureProgram, "position");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(
                positionHandle, 2,
                GLES20.GL_FLOAT, false,
                vertexStride, vertexCoords);

        int textureHandle = GLES20.glGetAttribLocation(textureProgram, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glVertexAttribPointer(
                textureHandle, 2,
                GLES20.GL_FLOAT, false,
                2 * 4, textureCoords);

        GLES20.glGetAttribLocation(textureProgram, "s_texture");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // With QUAD_VERTICES ordered top-left, top-right, bottom-left, bottom-right, four strip
        // vertices cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The overlay is drawn after the camera quad so it blends on top of it.
        drawColorRect(rectCoords);
    }
}
