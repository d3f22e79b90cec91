package com.solvilio.data.config;

import java.io.Serializable;

/**
 * A configuration section that must be present; nothing in the app reads its values yet.
 */
public class FeatureFlagsConfig implements Serializable {
}
