/*
 * Extends the base runtime with floating-point maths that delegate to java.lang.Math. The plain
 * trig functions work in radians. The variants ending in d convert degrees to radians on the way
 * in, or radians to degrees on the way out, using the two precomputed factors. log10 is derived
 * from the natural logarithm.
 */
package uk.co.symevio.QuickFire.Runtime;

public class QuickFireStandardRuntime extends QuickFireRuntime {

  /**
   * Degrees to radians: 90 * DEGRAD = PI/2. RADDEG is the inverse factor.
   */
  static final double DEGRAD = Math.PI / 180.0;
  static final double RADDEG = 180.0 / Math.PI;
  static final double LN10 = Math.log(10.0);

  public final double sin(double d) {

    return Math.sin(d);

  }
  public final double asin(double d) {

    return Math.asin(d);

  }

  public final double cos(double d) {

    return Math.cos(d);

  }
  public final double acos(double d) {

    return Math.acos(d);

  }

  public final double tan(double d) {

    return Math.tan(d);

  }
  public final double atan(double d) {

    return Math.atan(d);

  }

  /**
   * Converts the argument before the call, so sind(90) computes sin(PI/2), which is 1.0.
   */
  public final double sind(double d) {

    return Math.sin(d * DEGRAD);

  }
  /**
   * Converts the result after the call, so asind(1) gives PI/2 * RADDEG = 90.0.
   */
  public final double asind(double d) {

    return Math.asin(d) * RADDEG;

  }

  public final double cosd(double d) {

    return Math.cos(d * DEGRAD);

  }
  public final double acosd(double d) {

    return Math.acos(d) * RADDEG;

  }

  public final double tand(double d) {

    return Math.tan(d * DEGRAD);

  }
  public final double atand(double d) {

    return Math.atan(d) * RADDEG;

  }

  public final double sqrt(double d) {

    return Math.sqrt(d);

  }

  public final double log(double d) {

    return Math.log(d);

  }

  public final double exp(double d) {

    return Math.exp(d);

  }

  /**
   * Computes ln(d) / ln(10), so log10(1000) is close to 3 but may differ from Math.log10 in the
   * last bits.
   */
  public final double log10(double d) {

    return Math.log(d) / LN10;

  }

  public final double pow(double d1, double d2) {

    return Math.pow(d1, d2);

  }

  public final double random() {

    return Math.random();

  }

}
