package vision.frame;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.mlkit.vision.common.internal.VisionImageMetadataParcel;

import app.receiver.qd;

/** Safe parcelable creator. */
public final class VisionImageMetadataCreator implements Parcelable.Creator {

    @Override
    public VisionImageMetadataParcel createFromParcel(Parcel parcel) {
        int parcelableLength = qd.t(parcel);

        int width = 0;
        int height = 0;
        int rotation = 0;
        int format = 0;
        long timestamp = 0L;

        while (parcel.dataPosition() < parcelableLength) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    width = qd.o(parcel, header);
                    break;
                case 2:
                    height = qd.o(parcel, header);
                    break;
                case 3:
                    rotation = qd.o(parcel, header);
                    break;
                case '\u0004':
                    timestamp = qd.p(parcel, header);
                    break;
                case '\u0005':
                    format = qd.o(parcel, header);
                    break;
                default:
                    qd.s(parcel, header);
            }
        }

        qd.k(parcel, parcelableLength);

        return new VisionImageMetadataParcel(width, height, rotation, format, timestamp);
    }

    @Override
    public VisionImageMetadataParcel[] newArray(int size) {
        return new VisionImageMetadataParcel[size];
    }
}
