package com.tallatix.houseadslib.repository.remote;

import c.d;
import c.l;

/**
 * Callback that dispatches a response by its status code.
 * @param <T> The return data type for any request
 */
public abstract class AdsCallback<T> implements d<T> {

    // Called when the server answers 401 Unauthorized.
    public abstract void onUnauthorized();

    @Override
    public final void a(c.b_2<T> call, l<T> response) {
        // Only 200 to 203 count as success. Other 2xx codes, such as 204, fall to the default
        // branch and report failure.
        switch (response.a()) {
            case 200 : //OK
            case 201:
            case 202:
            case 203:
                // A success code with a null body calls neither onSuccess nor onFailure, so the
                // caller gets no result at all.
                if (response.c() != null) {
                    onSuccess(response.c());
                }
                break;

            case 401:
                // A 401 goes only here. onFailure is not called for it.
                onUnauthorized();
                break;

            default:
                onFailure(new Throwable("Default " + response.a() + " " + response.b()));
        }
    }

    @Override
    public final void a(c.b_2<T> call, Throwable t) {
        onFailure(t);
    }

    /**
     * This method will get called when the request succeeded with a non-null body
     * @param response The returned response body on success, typed with {@code <T>}
     */
    public abstract void onSuccess(T response);

    /**
     * This method will get called when the request fails or the server answers
     * with an unexpected status code
     * @param t The exception which has been thrown
     */
    public abstract void onFailure(Throwable t);
}
