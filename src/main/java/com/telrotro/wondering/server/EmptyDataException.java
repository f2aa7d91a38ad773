/*
 * User-friendly exception whose message is the no_more_data string resource, resolved through the
 * application instance each time one is constructed.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;

public class EmptyDataException extends MEException.MEUserFriendlyException {
    public EmptyDataException() {
        super(MEApplication.get().getString(R.string.no_more_data));
    }
}
