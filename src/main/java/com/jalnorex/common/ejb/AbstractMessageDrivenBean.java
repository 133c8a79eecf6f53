package com.jalnorex.common.ejb;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/**
 * This is a general-purpose place to implement common functions used by a message-driven bean.
 */

public abstract class AbstractMessageDrivenBean
    extends AbstractEnterpriseBean
    implements MessageDrivenBean
{
    private MessageDrivenContext _messageDrivenContext;

    protected MessageDrivenContext getMessageDrivenContext() {
        return _messageDrivenContext;
    }

    //---------------------------------------------------------------
    /**
     * Method called by container to set the 'message driven context' for this bean.
     *
     * @param messageDrivenContext Message driven context
     */

    public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext)
    {
        if (_logger.isDebugEnabled()) _logger.debug("setMessageDrivenContext");

        _messageDrivenContext = messageDrivenContext;
    }

    //---------------------------------------------------------------
    /**
     * Method called by container when the bean is to be removed.
     * Does nothing by default.
     */

    public void ejbRemove()
    {
        if (_logger.isDebugEnabled()) _logger.debug("AbstractMessageDrivenBean NOP ejbRemove");
    }
}
