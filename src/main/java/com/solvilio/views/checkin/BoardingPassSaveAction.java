/*
 * RxJava Action that, when run, only writes a log line naming the boarding pass it was built with.
 * It keeps that pass in a public final field.
 */
package com.solvilio.views.checkin;

import com.solvilio.persistence.rdb.BoardingPassInfo;
import com.solvilio.service.checkin.CheckinServiceKt;

import io.reactivex.functions.Action;

public final class BoardingPassSaveAction implements Action {

    public final BoardingPassInfo boardingPass;


    public BoardingPassSaveAction(BoardingPassInfo boardingPass) {
        this.boardingPass = boardingPass;
    }

    @Override
    public final void run() {
        // The pass's text comes from BoardingPassInfo's toString.
        CheckinServiceKt.logMessage("Boarding pass meta data saved to db: " + this.boardingPass);

    }


}
