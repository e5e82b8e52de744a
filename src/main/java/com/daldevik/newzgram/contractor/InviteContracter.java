/*
 * Declares an empty nested View interface, so implementing it adds no methods.
 */
package com.daldevik.newzgram.contractor;

public interface InviteContracter {
    interface View{
        
    }
}
