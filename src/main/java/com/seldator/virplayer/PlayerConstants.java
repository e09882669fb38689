/*
 * Enums that pair each constant with an int code so it can be stored or passed as a number. Each
 * enum except MEDIA_STATE has a static valueOf(int), which overloads the built-in valueOf(String).
 * Unknown codes are handled differently in each: PlaybackMode falls back to LOOP, DisplayMode to
 * NORMAL and DecodeMode to DECODE_HARD, while SourceType throws.
 */
package com.seldator.virplayer;

public class PlayerConstants {
	/**
	 * 播放模式
	 * 
	 */
	public enum PlaybackMode {
		/**
		 * Codes here start at 1, not 0. The field's 0 initialiser is always replaced by the
		 * constructor.
		 */
		ONCE(1), LOOP(2), SEQUENCE(3);

		private int value = 0;

		private PlaybackMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Any code outside 1 to 3 gives LOOP. For example, 0 or 4 gives LOOP and does not raise an
		 * error.
		 */
		public static PlaybackMode valueOf(int value) {
			switch (value) {
			case 1:
				return ONCE;
			case 2:
				return LOOP;
			case 3:
				return SEQUENCE;
			default:
				return LOOP;
			}
		}
	}

	/**
	 * 媒体类型
	 * */
	public enum SourceType {

		LOCAL(0), ONLINE(1), CACHE(2);

		private final int value;

		private SourceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Unlike the other lookups, this one rejects an unknown code: valueOf(3) throws
		 * IllegalArgumentException.
		 */
		public static SourceType valueOf(int value) {
			switch (value) {
			case 0:
				return LOCAL;
			case 1:
				return ONLINE;
			case 2:
				return CACHE;
			default:
				throw new IllegalArgumentException("unknown media source type " + value);
			}
		}
	}

	/**
	 * The codes skip 8 to 10, so valueOf(9), like any other unlisted value, maps to NORMAL.
	 */
	public enum DisplayMode {
		PANORAMA_LEFT_RIGHT_SENSOR(0), PANORAMA_NORMAL_SENSOR(1), PANORAMA_SINGLE_GESTURE(2),
		PANORAMA_NORMAL_GESTURE(3), LEFT_RIGHT(4), NORMAL(5), SINGLE(6),
		HALF_NORMAL(7), CINEMA_NORMAL(11),CINEMA_LEFT_RIGHT(12);

		private final int value;

		private DisplayMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static DisplayMode valueOf(int value) {
			switch (value) {
			case 0:
				return PANORAMA_LEFT_RIGHT_SENSOR;
			case 1:
				return PANORAMA_NORMAL_SENSOR;
			case 2:
				return PANORAMA_SINGLE_GESTURE;
			case 3:
				return PANORAMA_NORMAL_GESTURE;
			case 4:
				return LEFT_RIGHT;
			case 5:
				return NORMAL;
			case 6:
				return SINGLE;
			case 7:
				return HALF_NORMAL;
			case 11:
				return CINEMA_NORMAL;
			case 12:
				return CINEMA_LEFT_RIGHT;
			default:
				return NORMAL;
			}
		}
	}

	public enum DecodeMode {
		DECODE_HARD(0), DECODE_SOFT(1), DECODE_HARD_MORE(2);

		private final int value;

		private DecodeMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Any code other than 0, 1 or 2 maps to DECODE_HARD.
		 */
		public static DecodeMode valueOf(int value) {
			switch (value) {
			case 0:
				return DECODE_HARD;
			case 1:
				return DECODE_SOFT;
			case 2:
				return DECODE_HARD_MORE;
			default:
				return DECODE_HARD;
			}
		}
	}
	
	/**
	 * There is no int lookup here. The codes 0 to 10 match the declaration order, so getValue
	 * equals ordinal() for every constant.
	 */
	public static enum  MEDIA_STATE
	{
		REACHED_END(0), PAUSED(1), STOPPED(2), PLAYING(3), READY(4), NOT_READY(5), ERROR(6), OTHER_LAYER(7), FORWARD(8), BACKWARD(9),HELP(10);
			
		private int value = 0;

		private MEDIA_STATE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
