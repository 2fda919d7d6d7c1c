package com.example.wuzilianzhu;

/** Permissions required by the your application. */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.gzzxkj.wzlzfir.permission.JPUSH_MESSAGE";
  }
}
