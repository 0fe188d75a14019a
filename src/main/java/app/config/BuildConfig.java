package app.config;

public abstract class BuildConfig
{
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "com.example.dungeonsdragons";
   public static final String BUILD_TYPE = "release";
   public static final int VERSION_CODE = 115;
   public static final String VERSION_NAME = "2.1.0";

   public static final Boolean USE_ALL_CONTENT = true;
}
