// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur (RenderScript support library,
// not on Maven Central): a Gaussian blur of an Allocation's pixels, done in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        // Only a 4-byte element passes here, while the library's blur also takes single-byte U8
        // elements.
        if (element.getBytesSize() != 4) {
            throw new IllegalArgumentException("Unsupported element type.");
        }
        return new ScriptIntrinsicBlur();
    }

    /** The blur radius, more than 0 and at most 25 pixels. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // Throws IllegalArgumentException, where the library throws
            // RSIllegalArgumentException, which is not an IllegalArgumentException.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /** Blurs the input into the output (same size): a horizontal, then a vertical Gaussian pass. */
    public void forEach(Allocation output) {
        Type type = mInput.getType();
        int width = type.getX();
        int height = type.getY();
        if (output.getType().getX() != width || output.getType().getY() != height) {
            throw new IllegalArgumentException("Output size differs from the input size.");
        }
        float[] kernel = kernel(mRadius);
        int[] pass = new int[width * height];
        // The blur runs here, synchronously in Java, while the library hands it to the
        // RenderScript runtime.
        blurPass(mInput.getPixels(), pass, width, height, 1, width, kernel);
        blurPass(pass, output.getPixels(), height, width, width, 1, kernel);
    }

    /** The normalised Gaussian weights for offsets -r..r (sigma as the RenderScript intrinsic). */
    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        return weights;
    }

    /**
     * Blurs along one axis: lines of {@code length} pixels, {@code step} apart within a line and
     * {@code lineStep} apart between lines; edge pixels are repeated past the border.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep, float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.max(0, Math.min(length - 1, i + k));
                    int pixel = in[base + j * step];
                    float w = kernel[k + r];
                    a += w * (pixel >>> 24);
                    red += w * ((pixel >> 16) & 0xff);
                    green += w * ((pixel >> 8) & 0xff);
                    blue += w * (pixel & 0xff);
                }
                out[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }
}
