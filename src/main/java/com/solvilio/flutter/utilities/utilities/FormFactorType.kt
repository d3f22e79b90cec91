/*
 * Names the two device categories, phone or tablet, that the screen-size check in PhysicalMetrics
 * reports.
 */
package com.solvilio.flutter.utilities.utilities

enum class FormFactorType {
    Phone,
    Tablet
}
