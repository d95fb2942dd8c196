/*
 * Samples a Bezier curve, given as interleaved x,y control points, into a fixed table of points,
 * then answers lookups by rounding a parameter in [0,1] to the nearest stored sample. buildCurve
 * splits the coordinates, scales each one by its binomial coefficient, and evaluates the Bernstein
 * sum at evenly spaced parameters. getX and getY only read the finished table.
 */
package com.telbenex.launcher.theme.base.view;

public class BezierCurve {
    private float[] samples;

    public BezierCurve(float[] points) {
        this(points, 300);
    }

    public BezierCurve(float[] points, int sample) {
        // Holds one interleaved x,y pair per sample, so the default of 300 samples gives 600
        // floats.
        samples = new float[sample * 2];
        buildCurve(points);
    }

    private void buildCurve(float[] points) {
        int count = points.length;
        // At least one point is needed, and the array must hold whole x,y pairs.
        if (count % 2 != 0 || count < 2) {
            throw new IllegalArgumentException("error in BezierCurve::Init");
        }

        int pointsCount = count / 2;
        float[] a = new float[pointsCount];
        float[] b = new float[pointsCount];
        for(int i = 0, p = 0; p < count; i++, p+=2) {
            a[i] = points[p];
            b[i] = points[p+1];
        }

        // Each array is overwritten in place with C(n-1,i) times the coordinate, so the loop below
        // needs only powers of u and 1-u.
        computeCoefficients(a, a, pointsCount);
        computeCoefficients(b, b, pointsCount);

        samples[0] = a[0];
        samples[1] = b[0];

        float[] comb = new float[pointsCount];
        int samplesCount = samples.length;
        float fsamplesCount = samplesCount;
        // p indexes floats, so u steps by 1/sample and stops below 1. This keeps uu above zero for
        // the division in r, so the exact end point is never stored.
        for (int p = 2; p < samplesCount; p+=2) {
            float u = p/fsamplesCount;
            float uu = 1.0f-u;
            float r = u/uu;
            // comb[i] becomes uu^(n-1-i)·u^i, built by repeated multiplication by u/uu. For
            // example, with 3 points comb is [uu², uu·u, u²].
            comb[0] = (float) Math.pow(uu, pointsCount - 1);
            for (int i = 1; i < pointsCount; ++i) {
                comb[i] = comb[i - 1]*r;
            }
            samples[p] = dotProduct(a, comb, pointsCount);
            samples[p+1] = dotProduct(b, comb, pointsCount);
        }
    }

    /** Multiplies each value by the binomial coefficient C(count - 1, i). */
    public static void computeCoefficients(float[] values, float[] coefficients, int count) {
        coefficients[0] = values[0];
        int k = 1;
        // After step i, k equals C(count-1,i), and multiplying before dividing keeps it an exact
        // integer. For count 4: 3, then 6/2=3, then 3/3=1. Writing in place works because entry i
        // reads only values[i].
        for (int i = 1; i < count; ++i) {
            k *= (count - i);
            k /= i;
            coefficients[i] = values[i] * k;
        }
    }
    public static float dotProduct(float[] a, float[] b, int count) {
        float sum = 0;
        for (int i = 0; i < count; ++i) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    public float getX(float dx) {
        int count = samples.length / 2;
        // Rounds to the nearest sample index and clamps it to [0, count-1]. For example, with 300
        // samples, dx 0.5 gives 150.5, which becomes index 150.
        int i = (int)(dx * count + 0.5);
        if (i < 0) {
            i = 0;
        } else if (i >= count) {
            i = count - 1;
        }
        return samples[i*2];
    }

    public float getY(float dx) {
        int count = samples.length / 2;
        int i = (int)(dx * count + 0.5);
        if (i < 0) {
            i = 0;
        } else if (i >= count) {
            i = count - 1;
        }
        // Uses the same index mapping as getX, reading the y half of the pair.
        return samples[i*2 + 1];
    }
}
