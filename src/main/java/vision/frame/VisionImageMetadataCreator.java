package vision.frame;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.mlkit.vision.common.internal.VisionImageMetadataParcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Safe parcelable creator. */
public final class VisionImageMetadataCreator implements Parcelable.Creator {

    @Override
    public VisionImageMetadataParcel createFromParcel(Parcel parcel) {
        int parcelableLength = SafeParcelReader.validateObjectHeader(parcel);

        int width = 0;
        int height = 0;
        int rotation = 0;
        int format = 0;
        long timestamp = 0L;

        while (parcel.dataPosition() < parcelableLength) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    width = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    height = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    rotation = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0004':
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case '\u0005':
                    format = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, parcelableLength);

        return new VisionImageMetadataParcel(width, height, rotation, timestamp, format);
    }

    @Override
    public VisionImageMetadataParcel[] newArray(int size) {
        return new VisionImageMetadataParcel[size];
    }
}
