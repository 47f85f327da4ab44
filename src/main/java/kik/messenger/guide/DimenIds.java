package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class DimenIds {
  /**
   * Each constant must equal the ID the build assigns to its dimension resource. A stale value
   * makes a lookup throw Resources.NotFoundException or quietly resolve a different resource.
   * Fields are not sorted by ID, and the number in a field name says nothing about its value, so
   * adding or removing a field never requires renumbering the others. These are compile-time
   * constants, so callers copy the value into their own class files at compile time. After
   * changing one, recompile every class that reads it, or old values stay in use.
   */
  public static final int dimen1 = 2131165263;
  public static final int dimen2 = 2131165284;
  public static final int dimen3 = 2131165299;
  public static final int dimen4 = 2131165579;
  public static final int dimen5 = 2131165306;
  public static final int dimen6 = 2131165231;
  public static final int dimen7 = 2131165620;
  public static final int dimen8 = 2131165562;
  public static final int dimen9 = 2131165303;
  public static final int dimen10 = 2131165552;
  public static final int dimen11 = 2131165585;
  public static final int dimen12 = 2131165292;
  public static final int dimen13 = 2131165276;
  public static final int dimen14 = 2131165595;
  public static final int dimen15 = 2131165293;
  public static final int dimen16 = 2131165279;
  public static final int dimen17 = 2131165232;
  public static final int dimen18 = 2131165247;
  public static final int dimen19 = 2131165233;
  public static final int dimen20 = 2131165632;
  public static final int dimen21 = 2131165295;
  public static final int dimen22 = 2131165323;
  public static final int dimen23 = 2131165535;
  public static final int dimen24 = 2131165390;
  public static final int dimen25 = 2131165305;
  public static final int dimen26 = 2131165296;
  public static final int dimen27 = 2131165308;
  public static final int dimen28 = 2131165354;
  public static final int dimen29 = 2131165262;
  public static final int dimen30 = 2131165587;
  public static final int dimen31 = 2131165278;
  public static final int dimen32 = 2131165309;
  public static final int dimen33 = 2131165307;
  public static final int dimen34 = 2131165322;
  public static final int dimen35 = 2131165599;
  public static final int dimen36 = 2131165257;
  public static final int dimen37 = 2131165302;
  public static final int dimen38 = 2131165236;
  public static final int dimen39 = 2131165559;
  public static final int dimen40 = 2131165286;
  public static final int dimen41 = 2131165627;
  public static final int dimen42 = 2131165264;
  public static final int dimen43 = 2131165598;
  public static final int dimen44 = 2131165376;
  public static final int dimen45 = 2131165301;
  public static final int dimen46 = 2131165251;
  public static final int dimen47 = 2131165222;
  public static final int dimen48 = 2131165298;
  public static final int dimen49 = 2131165277;
  public static final int dimen50 = 2131165563;
  public static final int dimen51 = 2131165243;
  public static final int dimen52 = 2131165310;
  public static final int dimen53 = 2131165269;
  public static final int dimen54 = 2131165596;
  public static final int dimen55 = 2131165338;
  public static final int dimen56 = 2131165259;
  public static final int dimen57 = 2131165248;
  public static final int dimen58 = 2131165580;
  public static final int dimen59 = 2131165594;
  public static final int dimen60 = 2131165268;
  public static final int dimen61 = 2131165290;
  public static final int dimen62 = 2131165266;
  public static final int dimen63 = 2131165634;
  public static final int dimen64 = 2131165214;
  public static final int dimen65 = 2131165353;
  public static final int dimen66 = 2131165242;
  public static final int dimen67 = 2131165582;
  public static final int dimen68 = 2131165280;
  public static final int dimen69 = 2131165597;
  public static final int dimen70 = 2131165219;
  public static final int dimen71 = 2131165531;
  public static final int dimen72 = 2131165258;
  public static final int dimen73 = 2131165592;
  public static final int dimen74 = 2131165281;
  public static final int dimen75 = 2131165304;
  public static final int dimen76 = 2131165366;
  public static final int dimen77 = 2131165591;
  public static final int dimen78 = 2131165250;
  public static final int dimen79 = 2131165300;
  public static final int dimen80 = 2131165578;
  public static final int dimen81 = 2131165556;
  public static final int dimen82 = 2131165613;
  public static final int dimen83 = 2131165618;
  public static final int dimen84 = 2131165216;
  public static final int dimen85 = 2131165291;
  public static final int dimen86 = 2131165339;
  public static final int dimen87 = 2131165593;
  public static final int dimen88 = 2131165245;
  public static final int dimen89 = 2131165213;
  public static final int dimen90 = 2131165265;
  public static final int dimen91 = 2131165312;
  public static final int dimen92 = 2131165289;
  public static final int dimen93 = 2131165558;
  public static final int dimen94 = 2131165215;
  public static final int dimen95 = 2131165235;
  public static final int dimen96 = 2131165610;
  public static final int dimen97 = 2131165189;
  public static final int dimen98 = 2131165238;
  public static final int dimen99 = 2131165557;
  public static final int dimen100 = 2131165336;
  public static final int dimen101 = 2131165246;
  public static final int dimen102 = 2131165234;
  public static final int dimen103 = 2131165294;
  public static final int dimen104 = 2131165622;
  public static final int dimen105 = 2131165218;
  public static final int dimen106 = 2131165267;
  public static final int dimen107 = 2131165586;
  public static final int dimen108 = 2131165619;
  public static final int dimen109 = 2131165297;
  public static final int dimen110 = 2131165244;
  public static final int dimen111 = 2131165536;
  public static final int dimen112 = 2131165313;
  public static final int dimen113 = 2131165237;
  public static final int dimen114 = 2131165555;
  public static final int dimen115 = 2131165588;
  public static final int dimen116 = 2131165633;
  public static final int dimen117 = 2131165254;
  public static final int dimen118 = 2131165316;
  public static final int dimen119 = 2131165252;
  public static final int dimen120 = 2131165551;
  public static final int dimen121 = 2131165560;
  public static final int dimen122 = 2131165256;
  public static final int dimen123 = 2131165546;
  public static final int dimen124 = 2131165270;
}
