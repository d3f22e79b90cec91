package com.solvilio

/**
 * The implementation of the App info service
 */
private class AppInformationServiceImpl : AppInformationService()
