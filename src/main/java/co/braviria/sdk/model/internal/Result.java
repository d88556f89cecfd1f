package co.braviria.sdk.model.internal;

import co.braviria.sdk.common.VMobException;

/*package*/ class Result<T> {
    /*package*/ VMobException error;
    /*package*/ T data;
}
