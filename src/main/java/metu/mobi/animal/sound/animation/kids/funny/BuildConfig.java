package metu.mobi.animal.sound.animation.kids.funny;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
