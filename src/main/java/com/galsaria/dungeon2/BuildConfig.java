package com.galsaria.dungeon2;

public final class BuildConfig {
  public final static boolean DEBUG=false;
}
