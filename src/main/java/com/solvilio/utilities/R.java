package com.solvilio.utilities;

public final class R {
}
