/*
 * Carries a list of FileUpload entries across a binder without FileUpload itself being Parcelable.
 * writeToParcel writes a count and then nine fields per upload. The Parcel constructor reads the
 * same count and rebuilds each upload by passing the fields to its constructor in write order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUpload;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter of a component upload request: the files to upload, each with what its constructor takes.
 */
public class ComponentFilterParcelable implements Parcelable {

    /**
     * Final and created empty, so a parcel with a zero count gives an empty list rather than null;
     * getFileUploads returns this same list.
     */
    private final List<FileUpload> fileUploads = new ArrayList<>();

    public static final Parcelable.Creator<ComponentFilterParcelable> CREATOR = new Parcelable.Creator<ComponentFilterParcelable>() {
        @Override
        public ComponentFilterParcelable createFromParcel(Parcel parcel) {
            return new ComponentFilterParcelable(parcel);
        }

        @Override
        public ComponentFilterParcelable[] newArray(int size) {
            return new ComponentFilterParcelable[size];
        }
    };

    protected ComponentFilterParcelable(Parcel parcel) {
        // The loop counts down from the written size; a zero or negative count adds nothing.
        for (int count = parcel.readInt(); count > 0; count--) {
            // Java evaluates arguments left to right, so these reads consume the nine fields in
            // exactly the order writeToParcel writes them: five strings, two longs, two ints.
            fileUploads.add(new FileUpload(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readInt(),
                    parcel.readInt()));
        }
    }

    public List<FileUpload> getFileUploads() {
        return fileUploads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(fileUploads.size());
        for (FileUpload upload : fileUploads) {
            parcel.writeString(upload.getFileName());
            parcel.writeString(upload.getFilePath());
            parcel.writeString(upload.getPartNumber());
            parcel.writeString(upload.getVersion());
            parcel.writeString(upload.getOperationType());
            parcel.writeLong(upload.getChecksum());
            parcel.writeLong(upload.getFileSize());
            parcel.writeInt(upload.getSessionId());
            parcel.writeInt(upload.getStartOffset());
        }
    }

    @Override
    public String toString() {
        return "ComponentFilterParcelable[" + "fileUploads=" + fileUploads.size() + "]";
    }
}
