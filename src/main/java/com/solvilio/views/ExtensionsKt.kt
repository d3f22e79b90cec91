package com.solvilio.views
