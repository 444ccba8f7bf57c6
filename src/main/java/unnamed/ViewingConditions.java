/*
 * Computes, once per set of viewing conditions, the CAM16 constants that colour appearance
 * conversions reuse. create transforms the white point into cone responses and derives the
 * surround factors, the degree of adaptation, the luminance adaptation and the background factors
 * from them. It then stores everything in an immutable instance read through getters. DEFAULT uses
 * the D65 white point with a mid-grey (L* 50) background.
 */
package unnamed;

// Precomputed values of a color appearance model for given viewing conditions.
final class ViewingConditions {
  /**
   * The adapting luminance is 200/π times the Y of L* 50, divided by 100; the surround is 2.0,
   * with no illuminant discounting.
   */
  static final ViewingConditions DEFAULT =
      ViewingConditions.create(
          ColorMath.WHITE_POINT_D65,
          (float) ((200.0F / Math.PI * ColorMath.yFromLstar(50.0F)) / 100.0F),
          50.0F,
          2.0F,
          false);

  static ViewingConditions create(
      float[] whitePoint,
      float adaptingLuminance,
      float backgroundLstar,
      float surround,
      boolean discountingIlluminant) {
    // Transform white point XYZ to 'cone'/'rgb' responses
    float[][] matrix = ColorMath.XYZ_TO_CAM16RGB;
    float[] xyz = whitePoint;
    float rW = xyz[0] * matrix[0][0] + xyz[1] * matrix[0][1] + xyz[2] * matrix[0][2];
    float gW = xyz[0] * matrix[1][0] + xyz[1] * matrix[1][1] + xyz[2] * matrix[1][2];
    float bW = xyz[0] * matrix[2][0] + xyz[1] * matrix[2][1] + xyz[2] * matrix[2][2];
    // Surround 2.0 gives f = 1.0, which selects the upper interpolation branch between 0.59 and
    // 0.69.
    float f = 0.8f + (surround / 10.0f);
    float c = (f >= 0.9) ? ColorMath.lerp(0.59f, 0.69f, ((f - 0.9f) * 10.0f)) : ColorMath.lerp(0.525f, 0.59f, ((f - 0.8f) * 10.0f));
    // Degree of adaptation; discounting the illuminant forces full adaptation at 1.0.
    float d = discountingIlluminant ? 1.0f : f * (1.0f - ((1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)));
    // Clamped to the range 0 to 1.
    d = d > 1.0 ? 1.0f : d < 0.0 ? 0.0f : d;
    float nc = f;
    float[] rgbD =
        new float[] {
            d * (100.0f / rW) + 1.0f - d,
            d * (100.0f / gW) + 1.0f - d,
            d * (100.0f / bW) + 1.0f - d
        };
    // k falls toward 0 as the adapting luminance grows, so fl is then dominated by the cube-root
    // term.
    float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
    float k4F = k * k * k * k;
    float k4 = 1.0f - k4F;
    float fl = (k4F * adaptingLuminance) + (0.1f * k4 * k4 * (float) Math.cbrt(5.0 * adaptingLuminance));
    // n is the background Y relative to the white point Y, and it drives z, nbb and ncb.
    float n = ColorMath.yFromLstar(backgroundLstar) / whitePoint[1];
    float z = 1.48f + (float) Math.sqrt(n);
    float nbb = 0.725f / (float) Math.pow(n, 0.2);
    float ncb = nbb;
    float[] rgbAFactors =
        new float[] {
            (float) Math.pow((fl * rgbD[0] * rW) / 100.0, 0.42),
            (float) Math.pow((fl * rgbD[1] * gW) / 100.0, 0.42),
            (float) Math.pow((fl * rgbD[2] * bW) / 100.0, 0.42)
        };
    // Each channel is compressed with 400x/(x+27.13), which keeps the adapted white responses
    // below 400.
    float[] rgbA =
        new float[] {
           ((400.0f * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f)),
            ((400.0f * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f)),
           ((400.0f * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f))
        };
    // Achromatic response of the white, weighting red, green and blue by 2, 1 and 0.05, then
    // scaled by nbb.
    float aw = ((2.0f * rgbA[0]) + rgbA[1] + (0.05f * rgbA[2])) * nbb;
    return new ViewingConditions(
        n, aw, nbb, ncb, c, nc, rgbD, fl, (float) Math.pow(fl, 0.25), z);
  }

  private final float n;
  private final float aw;
  private final float nbb;
  private final float ncb;
  private final float c;
  private final float nc;
  private final float[] rgbD;
  private final float fl;
  private final float flRoot;
  private final float z;

  private ViewingConditions(
      float n,
      float aw,
      float nbb,
      float ncb,
      float c,
      float nc,
      float[] rgbD,
      float fl,
      float flRoot,
      float z) {
    this.n = n;
    this.aw = aw;
    this.nbb = nbb;
    this.ncb = ncb;
    this.c = c;
    this.nc = nc;
    this.rgbD = rgbD;
    this.fl = fl;
    this.flRoot = flRoot;
    this.z = z;
  }

  // Getters
  float getAw() {
    return aw;
  }

  float getNc() {
    return c;
  }

  float getFl() {
    return fl;
  }

  float getFlRoot() {
    return flRoot;
  }

  float getN() {
    return n;
  }

  float getNbb() {
    return nbb;
  }

  float getSurround() {
    return nc;
  }

  float getNcb() {
    return ncb;
  }

  float[] getRgbD() {
    return rgbD;
  }

  float getZ() {
    return z;
  }
}
