package com.solvilio.inflight;

public final class R {
	public static final class style {
	}

	public static final class string {
	}

	public static final class layout {
	}

	public static final class id {
	}

	public static final class color {
	}
}
