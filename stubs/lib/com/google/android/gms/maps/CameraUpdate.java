// Stand-in for Google Play services maps' CameraUpdate (not served by any registry): a move of the
// camera, made by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
