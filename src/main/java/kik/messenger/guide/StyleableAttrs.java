package kik.messenger.guide;

/**
 * Contains attr IDs for styleable resources.
 */
public final class StyleableAttrs {
  /**
   * Used to look-up the attributes in the {@code android}-namespace.
   */
  public static final int[] styleable1 = {
      0x0101004c
  };
  
  /**
   * Used to look-up the attributes in the application's own namespace.
   */
  public static final int[] styleable2 = {
      0x7f010000, 0x7f010001, 0x7f010002
  };
  
  /**
   * Used to look-up the attributes in the {@code android}-namespace.
   */
  public static final int[] styleable3 = {
      0x01010094
  };
  
  /**
   * Used to look-up the attributes in the application's own namespace.
   */
  public static final int[] styleable4 = {
      0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
  };
  
}
