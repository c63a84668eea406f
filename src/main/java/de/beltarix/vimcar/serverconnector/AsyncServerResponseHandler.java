package de.beltarix.vimcar.serverconnector;

/**
 * Interface for handling asynchronous server responses
 * 
 * 
 * @param <T> {@link Entity} / {@link String} / etc.. 
 **/
public interface AsyncServerResponseHandler<T> {

    /**
     * If a request was successful
     * 
     * @param data results or server response...
     */
    public void onSuccess(T data);
     
    /**
     * If a request failed
     * 
     * @param data results or server response... 
     * @param error error
     */
    public void onFailure(T data, ServerError error);
    
}
