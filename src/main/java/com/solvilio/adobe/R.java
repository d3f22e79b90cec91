package com.solvilio.adobe;

public final class R {
}
