/*
 * Lazily opens a JMS queue connection and a non-transacted, auto-acknowledging session for a
 * message-driven bean, and closes them when the bean is removed. getQueueSession builds both on
 * first use, and the bean registers itself as the connection's exception listener.
 * closeQueueConnection resets both fields to null, so a later getQueueSession call builds them
 * afresh.
 */
package com.jalnorex.common.ejb;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * AbstractJmsMessageDrivenBean contains the plumbing a bean will need to send
 * responses, and to receive and respond to JMS messages or errors.
 *
 */

public abstract class AbstractJmsMessageDrivenBean
    extends AbstractMessageDrivenBean
    implements //
    MessageListener,
    ExceptionListener
{
    private QueueSession _queueSession;
    private QueueConnection _queueConnection;

    /**
     * Returns null if setup failed, because initializeReplyQueueSession only logs naming and JMS
     * errors; each later call tries the setup again.
     */
    protected QueueSession getQueueSession() {
        if (_queueSession == null) {
            initializeReplyQueueSession();
        }

        return _queueSession;
    }

    //-------------------------------------------------------
    /**
     * Attempts to set up a JMS session.
     */

    protected void initializeReplyQueueSession()
    {
        try {
            QueueConnectionFactory qcfactory = (QueueConnectionFactory) //
            getInitialContext().lookup("ConnectionFactory");

            _queueConnection = qcfactory.createQueueConnection();
            _queueSession = _queueConnection.createQueueSession( //
                        false, Session.AUTO_ACKNOWLEDGE);
            // Registering this bean routes asynchronous connection failures to its
            // ExceptionListener callback.
            _queueConnection.setExceptionListener(this);
            _queueConnection.start();
        } catch (NamingException e) {
            _logger.error("While trying to create a response QueueConnection: " + e);
        } catch (JMSException e) {
            _logger.error("While trying to create a response QueueConnection: " + e);
            // A half-opened connection is closed, so the next call opens one afresh.
            closeQueueConnection();
        }
    }

    public void ejbRemove()
    {
        closeQueueConnection();
        super.ejbRemove();
    }

    private void closeQueueConnection()
    {
        if (_queueConnection != null) {
            try {
                _queueConnection.close();
            } catch (JMSException e) {
                _logger.error("While trying to close the response QueueConnection: " + e);
            }
        }
        // Both fields are cleared even when close throws, so getQueueSession never hands back a
        // session whose connection was closed.
        _queueConnection = null;
        _queueSession = null;
    }
}
