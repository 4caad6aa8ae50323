package a.game.casual.rpg;

/**
 * APK资源索引类
 */
public final class R {

	/**
	 * 字符串类型资源索引类
	 */
	public static final class string{

		/**
		 * app_name字符索引
		 */
		public static final int app_name=0x7f040000;
	}

	/**
	 * 图标资源索引类
	 */
	public static final class mipmap{

		/**
		 * ic_launcher图标索引
		 */
		public static final int ic_launcher=0x7f030000;
	}

	/**
	 * drawable资源索引类
	 */
	public static final class drawable{

		/**
		 * adsclose图片资源索引
		 */
		public static final int adsclose=0x7f020000;
	}
}
