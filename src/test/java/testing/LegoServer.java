package testing;

import com.baidu.tbadk.TbConfig;

import org.junit.rules.TemporaryFolder;

import standin.server.ContentServer;

/** The content server stand-in on a temporary folder of lego pages, with the lego module started. */
public class LegoServer extends TemporaryFolder {
    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = new ContentServer(getRoot(), 0);
        TbConfig.setContentServerAddress(server.getAddress());
        Class.forName("com.baidu.tieba.lego.activity.LegoListActivityStatic");
    }

    @Override
    protected void after() {
        server.stop();
        super.after();
    }
}
