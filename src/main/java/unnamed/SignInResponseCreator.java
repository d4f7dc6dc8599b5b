/*
 * Reads and writes SignInResponse as a parcel of numbered fields. Field 1 is the version code, 2
 * the ConnectionResult and 3 the ResolveAccountResponse, and unknown ids are skipped.
 * writeToParcel emits the same three ids, so the reader and writer must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.SignInResponse;

public class SignInResponseCreator implements Parcelable.Creator<SignInResponse> {
    @Override
    public SignInResponse createFromParcel(Parcel parcel) {
        // Headers are read until the position reaches end. Fields that never appear keep their
        // defaults of 0 or null.
        int end = rf.j(parcel);
        ConnectionResult connectionResult = null;
        ResolveAccountResponse resolveAccountResponse = null;
        int versionCode = 0;
        while(parcel.dataPosition() < end) {
            int header = rf.i(parcel);
            switch(rf.l(header)) {
                case 1:
                    versionCode = rf.k(parcel, header);
                    break;
                case 2:
                    connectionResult = rf.b(parcel, header, ConnectionResult.CREATOR);
                    break;
                case 3:
                    resolveAccountResponse = rf.b(parcel, header, ResolveAccountResponse.CREATOR);
                    break;
                default:
                    rf.e(parcel, header);
                    break;
            }
        }
        // Stopping exactly at end means the fields were consumed in full. Reading past end throws
        // rf.a, with the end value in the message.
        if (parcel.dataPosition() == end) {
            return new SignInResponse(versionCode, connectionResult, resolveAccountResponse);
        }
        throw new rf.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    @Override
    public SignInResponse[] newArray(int size) {
        return new SignInResponse[size];
    }

    public static void writeToParcel(SignInResponse obj, Parcel parcel, int i) {
        // The start value from sf.r is passed to sf.n once all three fields are written.
        int start = sf.r(parcel);
        sf.p(parcel, 1, obj.a);
        sf.d(parcel, 2, obj.b(), i, false);
        sf.d(parcel, 3, obj.c(), i, false);
        sf.n(parcel, start);
    }
}
