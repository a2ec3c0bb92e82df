/*
 * Gives each test a freshly started server with players Dev and Alex, and stops it afterwards.
 * JUnit runs this @BeforeEach before a subclass's own, so subclass setUp methods can already use
 * server, dev and alex.
 */
package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.Server;

abstract class ServerTestBase {
    protected Server server;
    protected ServerPlayer dev;
    protected ServerPlayer alex;

    @BeforeEach
    void startServer() {
        server = Server.start("Dev", "Alex");
        dev = server.player("Dev");
        alex = server.player("Alex");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }
}
