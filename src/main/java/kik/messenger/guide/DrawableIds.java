/*
 * Holds int resource IDs for drawables as static final constants: forty-two numbered entries
 * followed by eighteen named ones. Because each initializer is a constant, javac copies the value
 * into every class that refers to it by name, so changing a value here takes effect there only
 * after those classes are recompiled.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class DrawableIds {
  /**
   * The numeric suffix does not follow value order: drawable1 is 2130837528, drawable2 is
   * 2130837506, and the smallest, 2130837504, belongs to drawable37; all forty-two values are
   * distinct.
   */
  public static final int drawable1 = 2130837528;
  public static final int drawable2 = 2130837506;
  public static final int drawable3 = 2130837578;
  public static final int drawable4 = 2130837633;
  public static final int drawable5 = 2130837645;
  public static final int drawable6 = 2130837631;
  public static final int drawable7 = 2130837643;
  public static final int drawable8 = 2130837627;
  public static final int drawable9 = 2130837518;
  public static final int drawable10 = 2130837567;
  public static final int drawable11 = 2130837517;
  public static final int drawable12 = 2130837672;
  public static final int drawable13 = 2130837678;
  public static final int drawable14 = 2130837638;
  public static final int drawable15 = 2130837676;
  public static final int drawable16 = 2130837644;
  public static final int drawable17 = 2130837510;
  public static final int drawable18 = 2130837519;
  public static final int drawable19 = 2130837530;
  public static final int drawable20 = 2130837564;
  public static final int drawable21 = 2130837508;
  public static final int drawable22 = 2130837630;
  public static final int drawable23 = 2130837566;
  public static final int drawable24 = 2130837563;
  public static final int drawable25 = 2130837568;
  public static final int drawable26 = 2130837647;
  public static final int drawable27 = 2130837579;
  public static final int drawable28 = 2130837529;
  public static final int drawable29 = 2130837580;
  public static final int drawable30 = 2130837521;
  public static final int drawable31 = 2130837599;
  public static final int drawable32 = 2130837562;
  public static final int drawable33 = 2130837626;
  public static final int drawable34 = 2130837642;
  public static final int drawable35 = 2130837522;
  public static final int drawable36 = 2130837632;
  public static final int drawable37 = 2130837504;
  public static final int drawable38 = 2130837629;
  public static final int drawable39 = 2130837505;
  public static final int drawable40 = 2130837668;
  public static final int drawable41 = 2130837565;
  public static final int drawable42 = 2130837646;
  /**
   * From here the values run consecutively in declaration order, 2130837760 through 2130837777,
   * and none repeats a numbered constant above.
   */
  public static final int brokenImage = 2130837760;
  /**
   * Differs from brokenImage only by letter case; Java treats the two as separate fields with
   * different values, so callers get the one whose exact spelling they use.
   */
  public static final int brokenimage = 2130837761;
  public static final int clouds_oval = 2130837762;
  public static final int dimOverlay = 2130837763;
  public static final int icon = 2130837764;
  public static final int image_default = 2130837765;
  public static final int image_failed = 2130837766;
  public static final int image_loading = 2130837767;
  public static final int loadingImage = 2130837768;
  public static final int locked_overlay = 2130837769;
  public static final int noImage = 2130837770;
  /**
   * Like the brokenImage pair, noImage and no_image are distinct fields with adjacent values.
   */
  public static final int no_image = 2130837771;
  public static final int profile_image_default = 2130837772;
  public static final int profile_image_placeholder = 2130837773;
  public static final int qwudgfgl = 2130837774;
  public static final int thumb_default = 2130837775;
  public static final int thumb_failed = 2130837776;
  public static final int thumb_loading = 2130837777;
}
