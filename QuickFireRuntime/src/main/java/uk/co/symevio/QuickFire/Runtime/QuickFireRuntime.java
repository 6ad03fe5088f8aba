package uk.co.symevio.QuickFire.Runtime;

public class QuickFireRuntime {

  /*
   * Implement print for the Jvmb class.
   */

  public void print(String s) {

    System.out.println(s);

  }

  /*
   * Implement length(String s) for the Jvmb class.
   */

  public final int strlen(String s) {

    return s.length();

  }

  /*
   * Implement indexOf(String s, String pattern, int pos) for the Jvmb class.
   */

  public final int strpos(String s, String pattern, int pos) {

    return s.indexOf(pattern, pos);

  }

  /*
   * Implement String leftstr(String s, int pos) for the Jvmb class.
   */

  public final String leftstr(String s, int pos) {

    return s.substring(0, pos);

  }

  /*
   * Implement String rightstr(String s, int pos) for the Jvmb class.
   */

  public final String rightstr(String s, int pos) {

    return s.substring(s.length() - pos);

  }

  /*
   * Implement String midstr(String s, int pos, int len) for the Jvmb class.
   */

  public final String midstr(String s, int pos, int len) {

    return s.substring(pos, pos + len);

  }

  private byte[] charArray;
  { charArray = new byte[1]; }

  public String charstr(int charCode) {
  
    charArray[0] = (byte)(charCode & 0xff);
    
    return new String(charArray, 0);
  
  }

  /*
   * Find first bit set
   */

  public final int ffbs(long value, int start) {

    long testBit = (1l << start);

    for(int bitNo = start; bitNo<64; bitNo++) {

      if((value & testBit) == testBit) {

        return bitNo;

      }

      testBit <<= 1;

    }

    return -1;

  }

  /*
   * Find first bit clear
   */

  public final int ffbc(long value, int start) {

    long testBit = (1l << start);

    for(int bitNo = start; bitNo<64; bitNo++) {

      if((value & testBit) != testBit) {

        return bitNo;

      }

      testBit <<= 1;

    }

    return -1;

  }

}
