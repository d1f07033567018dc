/*
 * Maps eighteen car colours to fixed Long ids from 1 to 18.
 */
package com.syrarex.carrosraros.api.dto;

public enum CarColor {
	YELLOW(1L), RED(2L), WHITE(3L), GREEN(4L), BLUE(5L), BLACK(6L), GRAY(7L),
	LIGHT_GRAY(8L), DARK_GRAY(9L), LIGHT_BLUE(10L), BORDEAUX(11L), ORANGE(12L),
	BROWN(13L), PINK(14L), DARK_BLUE(15L), PURPLE(16L), DARK_GREEN(17L), LIGHT_GREEN(18L);

	private Long id;
	
	private CarColor(Long id) {
		this.id = id;
	}

	/**
	 * Scans the constants in order; getById(5L) gives BLUE, while an unknown id such as 19L, or
	 * null, gives null.
	 */
	public static CarColor getById(Long id) {
		for (CarColor color : CarColor.values()) {
			if (color.id.equals(id)) {
				return color;
			}
		}
		return null;
	}
	
	public Long getId() {
		return id;
	}
}
