/*
 * Tests the EJB base classes with no container. context() builds proxy SessionContext,
 * MessageDrivenContext or home objects that answer only caller-principal and role questions. Tests
 * bind env entries, homes and JMS connection factories into InitialContext before the bean or
 * factory under test looks them up. The JMS tests unbind ConnectionFactory in finally, so later
 * tests start without one.
 */
package com.jalnorex.common.ejb;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

/**
 * Does the container's part: makes the contexts, binds env entries and the JMS factory in JNDI,
 * and calls the beans' life-cycle methods.
 */
public class EjbTest {

    /**
     * The principal's getName returns user, and isCallerInRole is true only for the listed roles;
     * any other method throws UnsupportedOperationException naming it, so an unexpected call from
     * the code under test fails the test.
     */
    static <T> T context(Class<T> type, final String user, final String... roles) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            if (m.getName().equals("getCallerPrincipal")) {
                return (Principal) () -> user;
            }
            if (m.getName().equals("isCallerInRole")) {
                return Arrays.asList(roles).contains(a[0]);
            }
            throw new UnsupportedOperationException(m.getName());
        }));
    }

    /**
     * Empty life-cycle methods make the abstract beans instantiable without adding behaviour.
     */
    static class SessionBean extends AbstractSessionBean {
        public void ejbActivate() {
        }

        public void ejbPassivate() {
        }
    }

    static class JmsBean extends AbstractJmsMessageDrivenBean {
        public void onMessage(Message message) {
        }

        public void onException(JMSException exception) {
        }
    }

    /**
     * A bare EJBHome subtype gives EJBHomeFactory a class to key its cache on.
     */
    public interface Home extends EJBHome {
    }

    @Test
    public void sessionBeanNamesTheCallerAndTheRolesHeHolds() {
        SessionBean bean = new SessionBean();
        // Before any context is set, the bean reports DEFAULT_USER_NAME.
        assertEquals(AbstractSessionBean.DEFAULT_USER_NAME, bean.getUserName());
        bean.setSessionContext(context(SessionContext.class, "alice", "admin"));
        assertEquals("alice", bean.getUserName());
        // Of the candidate roles, the principal holds only those the context confirms: admin yes,
        // guest no.
        WmCallerPrincipal p = bean.getWmCallerPrincipal(new String[] { "admin", "guest" });
        assertEquals("alice", p.getUserName());
        assertTrue(p.hasRole("admin"));
        assertFalse(p.hasRole("guest"));
        p.setRole("guest");
        // The context does not grant guest, and the principal returned by setCallerPrincipalRole
        // lacks it even though setRole added it to p.
        assertFalse(bean.setCallerPrincipalRole(p, "guest").hasRole("guest"));
        bean.ejbRemove();
    }

    @Test
    public void envEntriesAreReadByType() throws Exception {
        InitialContext ctx = new InitialContext();
        // Entries are bound under java:comp/env/ and read back by the short name alone.
        ctx.bind("java:comp/env/count", 5);
        ctx.bind("java:comp/env/name", "pool");
        ctx.bind("java:comp/env/on", Boolean.TRUE);
        assertEquals(5, ctx.getEnvEntryAsInt("count"));
        assertEquals("pool", ctx.getEnvEntryAsString("name"));
        assertTrue(ctx.getEnvEntryAsBoolean("on"));
        try {
            // Reading a String entry as an int throws IllegalArgumentException.
            ctx.getEnvEntryAsInt("name");
            fail("a String is not an int");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void homeFactoryCachesTheHomeByClass() throws Exception {
        Home home = context(Home.class, null);
        Home other = context(Home.class, null);
        InitialContext ctx = new InitialContext();
        ctx.bind("ejb/Home", home);
        ctx.bind("ejb/Other", other);
        EJBHomeFactory factory = EJBHomeFactory.getInstance();
        assertSame(home, factory.lookup("ejb/Home", Home.class));
        // The first lookup caches home under Home.class, so a lookup of ejb/Other with the same
        // class still yields home until remove drops the entry.
        assertSame(home, factory.lookup("ejb/Other", Home.class));
        factory.remove(Home.class);
        assertSame(other, factory.lookup("ejb/Other", Home.class));
        // The final remove leaves no Home cached in the singleton factory for other tests.
        factory.remove(Home.class);
    }

    @Test
    public void jmsBeanOpensItsReplySessionOnceTheFactoryIsBound() throws Exception {
        JmsBean bean = new JmsBean();
        bean.setMessageDrivenContext(context(MessageDrivenContext.class, "mdb"));
        // With no ConnectionFactory bound, getQueueSession returns null instead of throwing.
        assertNull(bean.getQueueSession());

        InitialContext ctx = new InitialContext();
        // An in-VM ActiveMQ broker with persistence and JMX turned off serves the reply queue.
        ctx.bind("ConnectionFactory", new ActiveMQConnectionFactory("vm://ejbtest?broker.persistent=false&broker.useJmx=false"));
        try {
            QueueSession session = bean.getQueueSession();
            // The session is created on the first call after binding, and the same one is returned
            // on the next.
            assertSame(session, bean.getQueueSession());
            Queue reply = session.createQueue("reply");
            session.createSender(reply).send(session.createTextMessage("done"));
            assertEquals("done", ((TextMessage) session.createReceiver(reply).receive(5000)).getText());
            session.close();
        } finally {
            ctx.unbind("ConnectionFactory");
            bean.ejbRemove();
        }
    }

    @Test
    public void jmsBeanClosesAConnectionThatFailsOrOnRemove() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final Object session = Proxy.newProxyInstance(QueueSession.class.getClassLoader(),
                new Class<?>[] { QueueSession.class }, (p, m, a) -> "session");
        final QueueConnection connection = (QueueConnection) Proxy.newProxyInstance(QueueConnection.class.getClassLoader(),
                new Class<?>[] { QueueConnection.class }, (p, m, a) -> {
                    calls.add(m.getName());
                    // Traced: the first attempt records createQueueSession, setExceptionListener
                    // and start, so start is call 3 and 3 < 5 makes it throw; close is call 4. In
                    // the second attempt start is call 7, which passes.
                    if (m.getName().equals("start") && calls.size() < 5) {
                        throw new JMSException("broker gone");
                    }
                    return m.getName().equals("createQueueSession") ? session : null;
                });
        InitialContext ctx = new InitialContext();
        ctx.bind("ConnectionFactory", Proxy.newProxyInstance(QueueConnectionFactory.class.getClassLoader(),
                new Class<?>[] { QueueConnectionFactory.class }, (p, m, a) -> connection));
        JmsBean bean = new JmsBean();
        try {
            assertNull(bean.getQueueSession());
            // After start fails, the connection is closed and getQueueSession returns null.
            assertEquals(Arrays.asList("createQueueSession", "setExceptionListener", "start", "close"), calls);
            assertNotNull(bean.getQueueSession());
            // ejbRemove closes the connection opened by the second attempt, so close is the last
            // recorded call.
            bean.ejbRemove();
            assertEquals("close", calls.get(calls.size() - 1));
        } finally {
            ctx.unbind("ConnectionFactory");
        }
    }
}
